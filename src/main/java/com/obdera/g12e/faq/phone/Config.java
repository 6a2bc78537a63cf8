/*
 * Builds every server endpoint address, update file name and local storage path the client uses,
 * driven by two mutable static switches, domain and isPad. Each getter reads domain when it is
 * called and builds a fresh string, so assigning a new domain before the first request redirects
 * all later lookups, while addresses already returned keep the old host. Most getters follow one
 * of two shapes. One is a three-way choice: two known domain values map to fixed hosts, and any
 * other value is spliced into a class.<domain>.com template. The other is a two-way choice: one
 * fixed case, with every other value placed into a member.<domain>.com template. A few getters
 * ignore domain entirely, and isPad only chooses between phone and pad file names for updates.
 */
package com.obdera.g12e.faq.phone;

/**
 * 修改常量，请修改此文件
 *
 * @ClassName: Config
 * @Description: 项目配置文件
 */
public class Config {

    /**
     * 平台域名
     */
    public static String domain = "g12e";

    /**
     * 是否是pad
     */
    public static boolean isPad = false;

    // 注册页面地址
    public static final String REG = "http://member.school.example/member/register.shtm";

    public static String getLoginDomain() {
        final StringBuilder builder = new StringBuilder();
        // The literal is the receiver of equals, so a null domain takes the else branch instead of
        // throwing; StringBuilder then appends the text "null", giving "@null.com".
        if ("cnedu".equals(domain)) {
            builder.append("@").append(domain).append(".cn");
        } else {
            builder.append("@").append(domain).append(".com");
        }
        return builder.toString();
    }

    /**
     * Returns a fixed address whatever domain is set to. getLogoutInterface returns the same
     * string, so the two calls can only be told apart by what the caller sends with them.
     */
    public static String getRegisterInterface() {
        return "http://portal.group.example/api/index.php";
    }

    /**
     * Fixed address that does not depend on domain or isPad, unlike the setLogin.asp address built
     * by getLogin1Interface.
     */
    public static String getLoginInterface() {
        return "http://portal.group.example/interface/login.php";
    }

    public static String getLogoutInterface() {
        return "http://portal.group.example/api/index.php";
    }

    /**
     * 公告
     */
    public static String getAnnounceInterface() {
        // Always the same address; domain is never read here, so changing it has no effect on
        // announcements.
        final StringBuilder builder = new StringBuilder();
        builder.append("http://member.school.example/api/getNotice.shtm");
        return builder.toString();
    }

    /**
     * 手机绑定
     */
    public static String getPhoneInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setPhone.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setPhone.asp");
        } else {
            // domain is inserted as is, with no check or encoding, so a value containing a dot or
            // slash changes the host or path of the built address.
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setPhone.asp");
        }
        return builder.toString();
    }

    /**
     * 反馈
     */
    public static String getFeedbackInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setFeedback.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setFeedback.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setFeedback.asp");
        }
        return builder.toString();
    }

    /**
     * 使用记录
     */
    public static String getUseInterface() {
        // Same three-way selection, ending in setUse.asp; only the fallback branch carries the
        // /asp segment.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setUse.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setUse.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setUse.asp");
        }
        return builder.toString();
    }

    /**
     * 登录记录
     */
    public static String getLogin1Interface() {
        // Same selection, ending in setLogin.asp. It differs from getLoginInterface, which returns
        // a fixed portal address and never reads domain.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setLogin.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setLogin.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setLogin.asp");
        }
        return builder.toString();
    }

    /**
     * 播放历史
     */
    public static String getHistoryInterface() {
        // Same three-way selection for setHistory.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setHistory.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setHistory.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setHistory.asp");
        }
        return builder.toString();
    }

    /**
     * 下载
     */
    public static String getDownloadInterface() {
        // Same selection for setDownload.asp. The result is an API endpoint, separate from the
        // DOWNLOAD_HEADER prefix used for resource addresses.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setDownload.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setDownload.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setDownload.asp");
        }
        return builder.toString();
    }

    /**
     * 导入
     */
    public static String getImport1Interface() {
        // Same three-way selection for setImport.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/setImport.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/setImport.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/setImport.asp");
        }
        return builder.toString();
    }

    /**
     * 获取免费课程数量
     */
    public static String getFreeCourseCount() {
        // Fixed address; like the announcement getter, it never reads domain.
        final StringBuilder builder = new StringBuilder();
        builder.append("http://member.school.example/pfaq/phone/getFreeCount.shtm");
        return builder.toString();
    }

    /**
     * 获取观看密钥
     */
    public static String getCourseKeyInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/Netwangxiao/api/CwareKey.aspx");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/Netwangxiao/api/CwareKey.aspx");
        } else {
            builder.append("http://class.").append(domain).append(".com/Netwangxiao/api/CwareKey.aspx");
        }
        return builder.toString();
    }

    /**
     * 获取可选课程时间段
     */
    public static String getCourseTimeListInterface() {
        // Three-way selection for getTime.asp, with the same shape and /asp fallback as
        // getPhoneInterface.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getTime.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getTime.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getTime.asp");
        }
        return builder.toString();
    }

    /**
     * 获取课程讲义
     */
    public static String getCoursePaperInterface() {
        // Three-way selection for getKcjy.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getKcjy.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getKcjy.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getKcjy.asp");
        }
        return builder.toString();
    }

    /**
     * 获取课程考试类型
     */
    public static String getCourseEduTypeInterface() {
        // Three-way selection for getNewCE.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getNewCE.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getNewCE.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getNewCE.asp");
        }
        return builder.toString();
    }

    /**
     * 获取专业科目
     */
    public static String getCourseSubjectInterface() {
        // Three-way selection for getNewCS.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getNewCS.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getNewCS.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getNewCS.asp");
        }
        return builder.toString();
    }

    /**
     * 获取课件
     */
    public static String getCourseCwareInterface() {
        // Three-way selection for getNewC.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getNewC.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getNewC.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getNewC.asp");
        }
        return builder.toString();
    }

    /**
     * 获取我的详细课程
     */
    public static String getCourseMyVideoInterface() {
        // Three-way selection for getCourseDetail.asp.
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getCourseDetail.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getCourseDetail.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getCourseDetail.asp");
        }
        return builder.toString();
    }

    /**
     * 获取我的课程
     */
    public static String getCourseMySubjectInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/api/userCourse.shtm");
        } else if ("g12e".equals(domain)) {
            builder.append("http://member.school.example/api/mobileCourse.shtm");
        } else {
            // Fallback path is /api/userCourse.shtm with no /qzapi or /pfaq prefix, unlike the
            // other member-host templates below.
            builder.append("http://member.").append(domain).append(".com/api/userCourse.shtm");
        }
        return builder.toString();
    }

    /**
     * 获取课程录音和视频
     */
    public static String getCourseVideoInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getNewCI.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getNewCI.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getNewCI.asp");
        }
        return builder.toString();
    }

    /**
     * 获取导入课程
     */
    public static String getCourseImportInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("chinaacc".equals(domain)) {
            builder.append("http://class.site-a.example/wangxiao/api/getNewCWID.asp");
        } else if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example/wangxiao/api/getNewCWID.asp");
        } else {
            builder.append("http://class.").append(domain).append(".com/asp/wangxiao/api/getNewCWID.asp");
        }
        return builder.toString();
    }

    /**
     * 章节列表
     */
    public static String getExamQZChapterListInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/course/getChapterList.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/course/getChapterList.shtm");
        }
        return builder.toString();
    }

    /**
     * 章节
     */
    public static String getExamQZChapterInterface() {
        // Two-way selection for course/getChapters.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/course/getChapters.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/course/getChapters.shtm");
        }
        return builder.toString();
    }

    /**
     * 试卷中心
     */
    public static String getExamQZCenterInterface() {
        // Two-way selection for course/getCenters.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/course/getCenters.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/course/getCenters.shtm");
        }
        return builder.toString();
    }

    /**
     * 站点课程列表
     */
    public static String getExamQZSiteCourseIInterface() {
        // Two-way selection for course/getSiteCourses.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/course/getSiteCourses.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/course/getSiteCourses.shtm");
        }
        return builder.toString();
    }

    /**
     * 试卷
     */
    public static String getExamQZPaperInterface() {
        // Two-way selection for paper/getCenterPapers.shtm; from here the path moves from course/
        // to paper/.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/paper/getCenterPapers.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/paper/getCenterPapers.shtm");
        }
        return builder.toString();
    }

    /**
     * 试卷视图
     */
    public static String getExamQZPaperViewInterface() {
        // Two-way selection for paper/getCenterPaperViews.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/paper/getCenterPaperViews.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/paper/getCenterPaperViews.shtm");
        }
        return builder.toString();
    }

    /**
     * 试卷部分试题类型
     */
    public static String getExamQZPaperPartInterface() {
        // Two-way selection for paper/getCenterPaperParts.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/paper/getCenterPaperParts.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/paper/getCenterPaperParts.shtm");
        }
        return builder.toString();
    }

    /**
     * 试题
     */
    public static String getExamQZQuestionnterface() {
        // Two-way selection for question/getPaperQuestionInfos.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/question/getPaperQuestionInfos.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/question/getPaperQuestionInfos.shtm");
        }
        return builder.toString();
    }

    /**
     * 试题选项
     */
    public static String getExamQZQuestionOptionInterface() {
        // Two-way selection for question/getPaperQuestionOptions.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/question/getPaperQuestionOptions.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/question/getPaperQuestionOptions.shtm");
        }
        return builder.toString();
    }

    /**
     * 试题类型
     */
    public static String getExamQZQuestionTypeInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/questiontype/getQueType.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/questiontype/getQueType.shtm");
        }
        return builder.toString();
    }

    /**
     * 获取试卷下的试题
     */
    public static String getExamQZPaperQuestionInterface() {
        // Two-way selection for question/getPaperQuestions.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b.example/qzapi/phone/question/getPaperQuestions.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/question/getPaperQuestions.shtm");
        }
        return builder.toString();
    }

    /**
     * 收藏试题
     */
    public static String getExamQZMEMBERFAVQUESInterface() {
        // Two-way selection for favorites/saveFavors.shtm. This and the next two getters point at
        // save endpoints rather than reads.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/qzapi/phone/favorites/saveFavors.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/favorites/saveFavors.shtm");
        }
        return builder.toString();
    }

    /**
     * 错题
     */
    public static String getExamQZQUESTIONERRORInterface() {
        // Two-way selection for error/saveErrors.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/qzapi/phone/error/saveErrors.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/error/saveErrors.shtm");
        }
        return builder.toString();
    }

    /**
     * 上传答题记录
     */
    public static String getExamQZMEMBERQUESTIONSCOREInterface() {
        // Two-way selection for record/saveAnswers.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/qzapi/phone/record/saveAnswers.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/qzapi/phone/record/saveAnswers.shtm");
        }
        return builder.toString();
    }

    /**
     * 获取用户所在版块
     */
    public static String getFAQBOARDIDBYUSERInterface() {
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/getBoardIDByUser.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/getBoardIDByUser.shtm");
        }
        return builder.toString();
    }

    /**
     * 初始化专业信息
     */
    public static String getFAQINITMAJORINFOInterface() {
        // Two-way selection for pfaq getInitMajorInfo.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/getInitMajorInfo.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/getInitMajorInfo.shtm");
        }
        return builder.toString();
    }

    /**
     * 获取我的问题列表
     */
    public static String getFAQMYQUELISTInterface() {
        // Two-way selection for pfaq getMyQueList.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/getMyQueList.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/getMyQueList.shtm");
        }
        return builder.toString();
    }

    /**
     * 保存问题
     */
    public static String getFAQSAVEFAQInterface() {
        // Two-way selection for pfaq saveFaq.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/saveFaq.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/saveFaq.shtm");
        }
        return builder.toString();
    }

    /**
     * 评分
     */
    public static String getFAQSAVESCOREInterface() {
        // Two-way selection for pfaq saveScore.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/saveScore.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/saveScore.shtm");
        }
        return builder.toString();
    }

    /**
     * 获取子问题列表
     */
    public static String getFAQSONFAQLISTInterface() {
        // Two-way selection for pfaq getSonFaqList.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/getSonFaqList.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/getSonFaqList.shtm");
        }
        return builder.toString();
    }

    /**
     * 获取更新的问题列表
     */
    public static String getFAQUPDFAQLISTInterface() {
        // Two-way selection for pfaq getUpdFaqList.shtm.
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://member.site-b-com.example/pfaq/phone/getUpdFaqList.shtm");
        } else {
            builder.append("http://member.").append(domain).append(".com/pfaq/phone/getUpdFaqList.shtm");
        }
        return builder.toString();
    }

    /**
     * 图片
     */
    public static String getFAQPICTUREURLInterface() {
        // Fixed address that reads neither domain nor isPad, unlike the other pfaq builders, so
        // picture lookups stay on one host whatever domain is set.
        final StringBuilder builder = new StringBuilder();
        builder.append("http://member.site-a.example/pfaq/phone/getPictureUrl.shtm");
        return builder.toString();
    }

    /**
     * 获取升级url
     */
    public static String getUpdateUrl() {
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://www.site-b.example/android");
        } else {
            builder.append("http://www.").append(domain).append(".com/android");
        }
        return builder.toString();
    }

    public static String getUpdateName() {
        // Phone builds keep the plain name; the pad flag only swaps the file name and never the
        // host from getUpdateUrl.
        String name = "qa-update.xml";
        // isPad is read on every call, so it has to be set before any update check for the pad
        // descriptor to be chosen.
        if (Config.isPad) {
            name = "qa-update-pad.xml";
        }
        return name;
    }

    /**
     * 在线播放地址的头
     */
    public static final String ONLINE_HEADER = "rtsp://real.media.example";

    /**
     * 下载地址的头
     */
    public static final String DOWNLOAD_HEADER = "http://res.media.example";

    /**
     * 手机端注销登录类型在线登录
     */
    public final static int LOGIN_ONLINE = 1;

    /**
     * 手机端注销登录类型本地登录
     */
    public final static int LOGIN_LOCAL = 0;

    /**
     * 视频
     */
    public final static int TYPE_VIDEO = 0;

    /**
     * 音频
     */
    public final static int TYPE_AUDIO = 1;

    /**
     * 缓存图片的地址头
     */
    public static String getImageHeader() {
        final StringBuilder builder = new StringBuilder();
        if ("cnedu".equals(domain)) {
            builder.append("http://class.site-b.example");
        } else {
            builder.append("http://class.").append(domain).append(".com");
        }
        return builder.toString();
    }

    /**
     * 获取数据库名称
     */
    public static String getDBName() {
        // Returns the file name only; the directory comes from getDBPath.
        return "data.db";
    }

    /**
     * 获取数据库路径
     */
    public static String getDBPath() {
        // Relative path with no leading or trailing slash; whoever joins it supplies the storage
        // root and the separator.
        return "g12e_qa/db";
    }

    /**
     * 课件下载路径
     */
    public static String getDownloadPath() {
        // Relative directory for downloaded courseware, a sibling of the database directory under
        // the same root.
        return "g12e_qa/download";
    }

    /**
     * 缓存图片路径
     */
    public static String getImagePath() {
        // Relative directory for cached images, under the same root as the other paths.
        return "g12e_qa/image";
    }

    /**
     * log日志路径
     */
    public static String getLogPath() {
        // Relative directory for log files.
        return "g12e_qa/log";
    }

    /**
     * 下载课件压缩文件路径
     */
    public static String getZipPath() {
        // Relative directory for downloaded zip archives, kept apart from the download directory.
        return "g12e_qa/zip";
    }

    /**
     * 服务器apk名称
     */
    public static String getServerAPKName() {
        // Uses the same isPad switch as getUpdateName, so the update descriptor and APK name
        // always stay paired: a pad build gets "qa-update-pad.xml" and "g12e-qa-pad.apk" together.
        String name = "g12e-qa.apk";
        if (Config.isPad) {
            name = "g12e-qa-pad.apk";
        }
        return name;
    }
}
