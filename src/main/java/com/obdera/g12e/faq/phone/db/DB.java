/*
 * Static helpers read and write a local SQLite store of FAQ data: questions in faq_question,
 * answers in faq_answer, and majors, courses and categories in their own tables. A question's
 * submitStatus separates drafts (0), which insertQuestionMap saves, from submitted questions (1).
 * Submitted rows come either from insertQuestion or from updateQuestionSubmitBack, which flips a
 * draft found by its local _id (see get_ID). Reference data arrives as JSON in parseMajor, and the
 * paged readers return rows older than a given createTime, newest first. Each method closes the
 * cursors it opens before it returns normally.
 */
package com.obdera.g12e.faq.phone.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.g12e.faq.phone.entity.Answer;
import com.obdera.g12e.faq.phone.entity.Category;
import com.obdera.g12e.faq.phone.entity.Course;
import com.obdera.g12e.faq.phone.entity.Major;
import com.obdera.g12e.faq.phone.entity.Question;
import com.obdera.lib.help.Preference;
import com.obdera.lib.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state. Every method is static and works only through the SQLiteDatabase the caller
 * passes in.
 */
public class DB {

	/**
	 * 根据时间参数和个数参数返回本地相应数量的已提交问题
	 * 
	 * @param db
	 * @param number
	 * @param createTime
	 * @return
	 */
	public static List<Question> getLocalQuestions(SQLiteDatabase db,
			int number, String createTime, String userID) {
		List<Question> questions = new ArrayList<Question>();

		// createTime works as a paging cursor: only rows strictly older than it, newest first, at
		// most number rows. To get the next page, pass the time of the last row returned.
		String sql = "select * from faq_question where   createTime<? and userID=?  and submitStatus=? order by createTime desc limit 0,?";
		// The limit is bound as text, so number=10 becomes "10" and the clause reads limit 0,10.
		String[] args = new String[] { createTime, userID + "", "1",
				number + "" };
		Cursor c = db.rawQuery(sql, args);
		// moveToFirst is only reached when the query found at least one row, so an empty result
		// gives an empty list, never null.
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					Question q = new Question();
					q.setId(c.getInt(c.getColumnIndex("questionID")));
					q.setContent(c.getString(c
							.getColumnIndex("questionContent")));
					q.setTime(c.getString(c.getColumnIndex("createTime")));
					q.setParentID(c.getInt(c.getColumnIndex("parentID")));
					q.setTitle(c.getString(c.getColumnIndex("questionTitle")));
					q.setUserID(c.getInt(c.getColumnIndex("userID")));
					q.set_id(c.getInt(c.getColumnIndex("_id")));
					q.setMajorID(c.getInt(c.getColumnIndex("majorID")));
					int courseID = c.getInt(c.getColumnIndex("courseID"));
					int categoryID = c.getInt(c.getColumnIndex("categoryID"));
					q.setCourseID(courseID);
					q.setCategoryID(categoryID);
					// Each row costs two extra lookups. A major named "Math" and a course named
					// "Algebra" give the level "Math>Algebra". If the major is absent,
					// getmajorName returns null and the concatenation yields "null>Algebra". An
					// absent course gives an empty string after the ">".
					q.setLevel(getmajorName(db,
							c.getInt(c.getColumnIndex("majorID")))
							+ ">" + DB.getCourseName(db, courseID) );

					questions.add(q);
				} while (c.moveToNext());
			}
		}
		c.close();
		return questions;
	}

	/**
	 * 获取数据库已有问题的ID列表，以逗号分隔
	 * 
	 * @param db
	 * @return
	 */

	public static String getLocalQuestionIDs(SQLiteDatabase db,
			String createTime, int number, String userID) {
		// This uses the same paging rule as getLocalQuestions, but only the questionID column is
		// read and the submitted status is written into the SQL.
		String sql = "select questionID from faq_question  where   createTime<? and userID=? and submitStatus=1  order by createTime desc limit 0,?";
		String[] args = new String[] { createTime, userID + "", number + "" };
		Cursor c = db.rawQuery(sql, args);
		StringBuffer sb = new StringBuffer();
		while (c.moveToNext()) {
			sb.append(c.getString(c.getColumnIndex("questionID")) + ",");
		}
		c.close();
		String rs = sb.toString();
		// Every ID is followed by a comma, so the last comma is cut off. IDs 12 and 15 give
		// "12,15". No rows gives "".
		if (!"".equals(rs)) {
			rs = rs.substring(0, rs.lastIndexOf(","));
		} else {
			rs = "";
		}
		return rs;
	}

	/**
	 * 将问题写入faq_question表中
	 * 
	 * @param db
	 * @param qs
	 */
	public static void insertQuestion(SQLiteDatabase db, List<Question> qs,
			String uid) {
		for (Question q : qs) {
			// Questions whose questionID is already stored are skipped, so syncing the same list
			// twice adds no duplicates.
			if (hasQuestion(db, q.getId())) {
			} else {
				String sql = "insert into faq_question(questionID,questionTitle,createTime ,questionContent,parentID,categoryID,userID ,submitStatus,majorID,courseID) values(?,?,?,?,?,?,?,?,?,?)";
				// Rows are stored as submitted, and userID comes from the uid argument, not from
				// the question object.
				String[] args = new String[] { q.getId() + "", q.getTitle(),
						q.getTime(), q.getContent(), q.getParentID() + "",
						q.getCategoryID() + "", uid, "1", q.getMajorID() + "",
						q.getCourseID() + "" };
				db.execSQL(sql, args);
			}
		}

	}

	/**
	 * 将问题以未提交状态(submitStatus=0)保存到faq_question表中
	 * 
	 * @param db
	 * @param m
	 */
	public static void insertQuestionMap(SQLiteDatabase db,
			Map<String, String> m) {
		// With a topicID, the draft is saved as a child of that topic, with its image, major and
		// course. The map's boardID goes into the courseID column.
		if (m.get("topicID") != null) {
			String sql = "insert into faq_question (userID,parentID,questionTitle,questionContent,categoryID,createTime,submitStatus,questionImage,majorID,courseID) values(?,?,?,?,?,?,?,?,?,?) ";
			// An absent map key turns into the text "null" wherever it is joined with "", but
			// becomes a bound null where it is passed directly.
			String[] args = new String[] { m.get("uid") + "",
					m.get("topicID") + "", m.get("title"), m.get("content"),
					m.get("categoryID") + "", DateUtil.getString(new Date()),
					"0", m.get("questionImage"), m.get("majorID"),
					m.get("boardID") };

			db.execSQL(sql, args);

		} else {
			// Without a topicID, only the basic columns are written, so parentID, questionID,
			// majorID and courseID keep the table's defaults.
			String sql = "insert into faq_question (userID,questionTitle,questionContent,categoryID,createTime,submitStatus) values(?,?,?,?,?,?)";
			String[] args = new String[] { m.get("uid") + "", m.get("title"),
					m.get("content"), m.get("categoryID") + "",
					DateUtil.getString(new Date()), "0" };

			db.execSQL(sql, args);
		}
	}

	/**
	 * 检查此问题是否存在
	 * 
	 * @param db
	 * @param id
	 * @return
	 */
	public static boolean hasQuestion(SQLiteDatabase db, int id) {
		// Any number of matching rows counts as present. Only whether the count is zero matters.
		String sql = "select * from faq_question where questionID=" + id;
		Cursor c = db.rawQuery(sql, null);

		int count = c.getCount();
		if (count > 0) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * 根据产品ID得到这个产品下所有的问题类别
	 * 
	 * @param db
	 * @param courseID
	 * @return
	 */
	public static Map<String, Integer> getCategory(SQLiteDatabase db,
			int courseID) {
		List<String> list = new ArrayList<String>();
		Map<String, Integer> map = new HashMap<String, Integer>();
		// The result maps categoryName to categoryID. If two categories share a name, the later
		// row overwrites the earlier one, and HashMap does not keep the query order.
		String sql = "select _id,categoryID,categoryName from faq_category where  courseID="
				+ courseID;
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			map.put(c.getString(c.getColumnIndex("categoryName")), c.getInt(c
					.getColumnIndex("categoryID")));
		}
		c.close();
		return map;

	}

	/**
	 * 插入majorData到faq_major
	 * 
	 * @param db
	 * @param m
	 */
	public static void insertMajor(SQLiteDatabase db, Major m) {
		// This is a check-then-insert. An existing major is left unchanged, even if its name
		// differs; renaming is done by updateInMajor.
		String s1 = "select * from faq_major where majorID=" + m.getId();
		Cursor c1 = db.rawQuery(s1, null);
		int count1 = c1.getCount();
		c1.close();
		if (count1 == 0) {
			String sql = "insert into faq_major(majorID,majorName) values(?,?)";
			db.execSQL(sql, new Object[] { m.getId(), m.getName() });
		}

	}

	/**
	 * 插入category到faq_category
	 * 
	 * @param db
	 * @param m
	 */
	public static void insertCategory(SQLiteDatabase db, Category m) {
		// Existence here is keyed on the pair of categoryID and courseID, so the same categoryID
		// can be inserted once for each course.
		String s1 = "select * from faq_category where categoryID=" + m.getId()
				+ " and courseID = " + m.getCourseID();
		Cursor c1 = db.rawQuery(s1, null);
		int count1 = c1.getCount();
		c1.close();
		if (count1 == 0) {
			String sql = "insert into faq_category(categoryID,categoryName,courseID) values(?,?,?)";
			db.execSQL(sql, new Object[] { m.getId(), m.getName(),
					m.getCourseID() });

		}

	}

	/**
	 * 插入课程到faq_course
	 * 
	 * @param db
	 * @param course
	 */
	public static void insertCourse(SQLiteDatabase db, Course course) {
		// An existing course keeps its old name and major; updateInCoure is the path that
		// overwrites them.
		String s1 = "select * from faq_course where courseID=" + course.getId();
		Cursor c1 = db.rawQuery(s1, null);
		int count1 = c1.getCount();
		c1.close();
		if (count1 == 0) {
			String sql = "insert into faq_course(courseID,courseName,majorID) values(?,?,?)";

			db.execSQL(sql, new Object[] { course.getId(), course.getName(),
					course.getMajorID() });

		}

	}

	/**
	 * This is an upsert: an existing courseID is updated in place, otherwise a new row is
	 * inserted. insertCourse repeats the existence check before inserting.
	 */
	public static void updateInCoure(SQLiteDatabase db, Course c) {
		if (queryInCourse(db, c.getId())) {
			modifyInCourse(db, c);
		} else {
			insertCourse(db, c);
		}

	}

	public static boolean queryInCourse(SQLiteDatabase db, int id) {
		String sql = "select courseID from faq_course where courseID=" + id;
		Cursor c = db.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count > 0 ? true : false;

	}

	public static void modifyInCourse(SQLiteDatabase db, Course c) {
		// The order of the arguments must match the placeholders: majorID first, then courseName.
		String[] s = { c.getMajorID() + "", c.getName() };
		String sql = "update faq_course set majorID= ?,courseName=? where courseID="
				+ c.getId();
		db.execSQL(sql, s);
	}

	public static void updateInCategory(SQLiteDatabase db, Category c) {
		// queryInCategory matches on categoryID alone. A category already stored under another
		// course is therefore updated and moved to c's course, not inserted as a second row.
		if (queryInCategory(db, c.getId())) {
			modifyInCategory(db, c);
		} else {
			insertCategory(db, c);
		}

	}

	public static boolean queryInCategory(SQLiteDatabase db, int id) {
		String sql = "select categoryID from faq_category where categoryID="
				+ id;
		Cursor c = db.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count > 0 ? true : false;

	}

	public static void modifyInCategory(SQLiteDatabase db, Category c) {
		// The arguments follow the placeholder order: courseID, then categoryName.
		String[] s = { c.getCourseID() + "", c.getName() };
		String sql = "update faq_category set courseID= ?,categoryName=? where categoryID="
				+ c.getId();
		db.execSQL(sql, s);
	}

	/**
	 * Same upsert pattern as updateInCoure, keyed on majorID.
	 */
	public static void updateInMajor(SQLiteDatabase db, Major m) {
		if (queryInMajor(db, m.getId())) {
			modifyInMajor(db, m);
		} else {
			insertMajor(db, m);
		}

	}

	public static boolean queryInMajor(SQLiteDatabase db, int id) {
		String sql = "select majorID from faq_major where majorID=" + id;
		Cursor c = db.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count > 0 ? true : false;

	}

	public static void modifyInMajor(SQLiteDatabase db, Major c) {
		// Only the name can change, because majorID is the key used in the where clause.
		String[] s = { c.getName() };
		String sql = "update faq_major set majorName=? where majorID="
				+ c.getId();
		db.execSQL(sql, s);
	}

	public static void deleteInCategory(SQLiteDatabase db, Category m) {

	}

	/**
	 * 根据_id更新问题的questionID、createTime及提交状态
	 * 
	 * @param db
	 * @param m
	 */
	public static void updateQuestionSubmitBack(SQLiteDatabase db,
			Map<String, String> m) {
		// This is called once the server has accepted a draft. The row is found by its local _id
		// and gets the server's questionID and createTime, and its status becomes submitted.
		// parentID is only rewritten when the map supplies one.
		if (m.get("parentID") != null) {
			String sql = "update faq_question set questionID=?,parentID=?,createTime=?,submitStatus=?   where _id =?";
			String[] args = new String[] { m.get("questionID") + "",
					m.get("parentID") + "", m.get("createTime"), "1",
					m.get("_id") + "" };

			db.execSQL(sql, args);

		} else {
			String sql = "update faq_question set questionID=? ,createTime=?,submitStatus=?   where _id =?";
			String[] args = new String[] { m.get("questionID") + "",
					m.get("createTime"), "1", m.get("_id") + "" };

			db.execSQL(sql, args);
		}

	}

	public static int get_ID(SQLiteDatabase db, Map<String, String> m) {
		// This matches a draft by the same fields insertQuestionMap wrote, and returns its local
		// _id under the alias "id".
		String sql = "select _id id from faq_question where  userID= ? and parentID= ? and questionTitle = ? and questionContent = ? and categoryID =?";
		String[] args = new String[] { m.get("uid") + "",
				m.get("topicID") + "", m.get("title"), m.get("content"),
				m.get("categoryID") + "" };

		Cursor c = db.rawQuery(sql, args);
		// The caller must make sure such a row exists. With no match, the cursor has no row and
		// reading the column throws. With several matches, the first row SQLite returns is used.
		c.moveToFirst();
		int id = c.getInt(c.getColumnIndex("id"));
		c.close();
		return id;
	}

	public static List<Question> getDraftQuestion(SQLiteDatabase db,
			int number, String createTime, String userID) {
		// Same paging as getLocalQuestions, but for drafts (status 0). questionID, parentID and
		// level are not filled in, while the image path is.
		String sql = "select * from faq_question where   createTime<? and userID=?  and submitStatus=? order by createTime desc limit 0,?";
		String[] args = new String[] { createTime, userID + "", "0",
				number + "" };
		Cursor c = db.rawQuery(sql, args);
		List<Question> questions = new ArrayList<Question>();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					Question q = new Question();
					q.setContent(c.getString(c
							.getColumnIndex("questionContent")));
					q.setTime(c.getString(c.getColumnIndex("createTime")));

					q.setTitle(c.getString(c.getColumnIndex("questionTitle")));
					q.setImagePath(c.getString(c
							.getColumnIndex("questionImage")));
					q.setUserID(c.getInt(c.getColumnIndex("userID")));
					q.setCategoryID(c.getInt(c.getColumnIndex("categoryID")));
					q.set_id(c.getInt(c.getColumnIndex("_id")));
					q.setMajorID(c.getInt(c.getColumnIndex("majorID")));
					q.setCourseID(c.getInt(c.getColumnIndex("courseID")));

					questions.add(q);
				} while (c.moveToNext());
			}
		}
		c.close();
		return questions;
	}

	public static List<Question> getDraftQuestion1(SQLiteDatabase db,
			String userID) {
		// Returns every draft of the user without paging, newest first. When there are none it
		// returns null rather than an empty list, so callers must check for null.
		String sql = "select * from faq_question where   userID=?  and submitStatus=? order by createTime desc";
		String[] args = new String[] { userID + "", "0" };
		Cursor c = db.rawQuery(sql, args);
		List<Question> questions = null;
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				questions = new ArrayList<Question>();
				do {
					Question q = new Question();
					q.setContent(c.getString(c
							.getColumnIndex("questionContent")));
					q.setTime(c.getString(c.getColumnIndex("createTime")));
					q.setTitle(c.getString(c.getColumnIndex("questionTitle")));
					q.setImagePath(c.getString(c
							.getColumnIndex("questionImage")));
					q.setUserID(c.getInt(c.getColumnIndex("userID")));
					q.setCategoryID(c.getInt(c.getColumnIndex("categoryID")));
					q.set_id(c.getInt(c.getColumnIndex("_id")));
					q.setMajorID(c.getInt(c.getColumnIndex("majorID")));
					q.setCourseID(c.getInt(c.getColumnIndex("courseID")));
					q.setParentID(c.getInt(c.getColumnIndex("parentID")));
					questions.add(q);
				} while (c.moveToNext());
			}
		}
		c.close();
		return questions;
	}

	/**
	 * 查询指定课程(inner为形如"(id1,id2)"的课程ID列表)，按专业分组返回，
	 * "group"为专业列表，"child"为各专业下的课程列表；无结果时返回null
	 */
	public static Map<String, Object> selectMyCourse(SQLiteDatabase db,
			String inner) {
		Map<String, Object> map = null;

		// inner is placed into the SQL as it stands and must be a parenthesised ID list such as
		// "(3,8)". The result is ordered by majorID, so the courses of one major arrive next to
		// each other.
		String sql = "select course.courseID courseID,course.courseName courseName ,course.majorID majorID,major.majorName majorName from  "
				+ "( select * from faq_course where courseID in "
				+ inner
				+ " ) course "
				+ "inner join faq_major major on course.majorID=major.majorID order by course.majorID";
		Cursor c = db.rawQuery(sql, null);
		// -1 marks that no major has been seen yet, so the first row always opens a group. This
		// relies on real major IDs being greater than -1.
		int majorID = -1;
		List<Course> list = new ArrayList<Course>();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				map = new HashMap<String, Object>();
				List<Major> group = new ArrayList<Major>();
				List<List<Course>> child = new ArrayList<List<Course>>();
				do {
					Course course = new Course();
					course.setId(c.getInt(c.getColumnIndex("courseID")));
					course.setName(c.getString(c.getColumnIndex("courseName")));
					int mMajorID = c.getInt(c.getColumnIndex("majorID"));
					course.setMajorID(mMajorID);

					// Trace for rows (m1,A), (m1,B), (m2,C). Row A opens group m1 and list [A].
					// Row B extends it to [A,B]. Row C opens group m2, pushes [A,B] into child and
					// starts [C]. The add after the loop pushes [C]. group.get(i) pairs with
					// child.get(i).
					if (majorID != mMajorID) {
						// The Major objects in group carry only a name; their ID is not set.
						Major major = new Major();
						major.setName(c.getString(c.getColumnIndex("majorName")));
						group.add(major);

						if (majorID > -1) {
							child.add(list);
							list = new ArrayList<Course>();
						}
						majorID = mMajorID;
					}
					list.add(course);

				} while (c.moveToNext());
				// The last list is never closed inside the loop, so it is added here.
				child.add(list);

				map.put("group", group);
				map.put("child", child);
			}
		}
		c.close();
		return map;
	}

	public static Map<String, Object> selectAllCourse(SQLiteDatabase db) {
		Map<String, Object> map = null;
		// Same grouping as selectMyCourse, but over all courses whose major is in the fixed ID
		// list in this query.
		String sql = "select course.courseID courseID,course.courseName courseName ,course.majorID majorID,major.majorName majorName from  faq_course course inner join (select * from faq_major where majorID in (72,73,74,75,76,77,78)) major on course.majorID=major.majorID order by course.majorID";
		Cursor c = db.rawQuery(sql, null);
		int majorID = -1;
		List<Course> list = new ArrayList<Course>();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				map = new HashMap<String, Object>();
				List<Major> group = new ArrayList<Major>();
				List<List<Course>> child = new ArrayList<List<Course>>();
				do {
					Course course = new Course();
					course.setId(c.getInt(c.getColumnIndex("courseID")));
					course.setName(c.getString(c.getColumnIndex("courseName")));
					int mMajorID = c.getInt(c.getColumnIndex("majorID"));
					course.setMajorID(mMajorID);

					if (majorID != mMajorID) {
						Major major = new Major();
						major.setName(c.getString(c.getColumnIndex("majorName")));
						group.add(major);

						if (majorID > -1) {
							child.add(list);
							list = new ArrayList<Course>();
						}
						majorID = mMajorID;
					}
					list.add(course);

				} while (c.moveToNext());
				child.add(list);

				map.put("group", group);
				map.put("child", child);
			}
		}
		c.close();
		return map;
	}

	public static String getmajorName(SQLiteDatabase db, int majorID) {

		String sql = "select majorName from faq_major where majorID= "
				+ majorID;
		Cursor c = db.rawQuery(sql, null);
		String q = null;
		// Returns null when no major has this ID.
		if (c.getCount() > 0) {
			c.moveToFirst();
			q = c.getString(c.getColumnIndex("majorName"));
			c.close();
		} else {
			c.close();
		}
		return q;
	}

	public static String getCategoryName(SQLiteDatabase db, int categoryID) {

		String sql = "select categoryName from faq_category where categoryID= "
				+ categoryID;
		Cursor c = db.rawQuery(sql, null);
		String q = null;
		// Returns null when no category has this ID.
		if (c.getCount() > 0) {
			c.moveToFirst();
			q = c.getString(c.getColumnIndex("categoryName"));
			c.close();
		} else {
			c.close();
		}
		return q;

	}

	/**
	 * 获取本地某父问题下的子问题ID，以逗号分隔
	 * 
	 * @param db
	 * @param parentID
	 * @return
	 */
	public static String getSonQuestions(SQLiteDatabase db, int parentID,
			String updateTime, String userID, int number) {
		// Returns the IDs of up to number child questions of parentID for this user, joined with
		// commas, for example "31,32". No order is set and submitStatus is not filtered, and no
		// rows gives "".
		String sql = "select questionID from faq_question where parentID=?  and userID=? limit 0,?";
		String[] args = new String[] { parentID + "", userID,
				number + "" };
		Cursor c = db.rawQuery(sql, args);
		StringBuffer sb = new StringBuffer();
		while (c.moveToNext()) {
			sb.append(c.getString(c.getColumnIndex("questionID")));
			sb.append(",");
		}
		c.close();
		String re = sb.toString();
		if (re != null && !"".equals(re))
			re = re.substring(0, re.lastIndexOf(","));

		return re;

	}

	/**
	 * 取得所有无回复的子问题，以questionID为键、createTime为值的JSON字符串返回
	 * 
	 * @param db
	 * @param parentID
	 * @param updateTime
	 * @param number
	 * @param userID
	 * @return
	 */
	public static String getSonQuestionWithNoAnswer(SQLiteDatabase db,
			int parentID, String updateTime, int number, String userID) {
		// Selects submitted child questions older than updateTime that have no row in faq_answer.
		// SQLite column names ignore case, so userId matches the userID column.
		String sql = "select questionID,createTime from faq_question  where parentID=? and questionID not in (select QuestionID from faq_answer ) and createTime<? and userId=? and submitStatus=1 limit 0,? ";
		String[] args = new String[] { parentID + "", updateTime, userID,
				number + "" };
		Cursor c = db.rawQuery(sql, args);
		// The keys are questionIDs and the values are their createTime, for example
		// {"31":"<time>"}. A repeated questionID keeps its last time, and no rows gives "{}".
		JSONObject jo = new JSONObject();
		while (c.moveToNext()) {
			try {
				jo.put(c.getString(c.getColumnIndex("questionID")),
						c.getString(c.getColumnIndex("createTime")));
			} catch (JSONException e) {
				e.printStackTrace();
				c.close();
				return null;
			}
		}
		c.close();
		String re = jo.toString();
		return re;

	}

	/**
	 * 插入每个问题的答案
	 * 
	 * @param db
	 */
	public static void insertAnswer(SQLiteDatabase db, List<Answer> qas) {
		for (Answer qa : qas) {
			// Each answer is inserted without checking for duplicates, so calling this twice with
			// the same list stores every answer twice. The answer's ID is written into the
			// questionID column, which getAnswer reads back as the answer ID.
			String sql = "insert into faq_answer (answerContent,questionID,createTIme,teacherID) values(?,?,?,?)";
			String[] args = new String[] { qa.getAnswerContent(),
					qa.getAnswerId() + "", qa.getAnswerTime(),
					qa.getTeacherId() + "" };
			db.execSQL(sql, args);
		}
	}

	/**
	 * 获取某个父问题下已提交的子问题及各自的答案
	 * 
	 * @param db
	 * @param id
	 * @return
	 */
	public static ArrayList<Question> questionAndAnswer(SQLiteDatabase db,
			String last, String userID, int num, int id) {
		ArrayList<Question> qs = new ArrayList<Question>();
		// Pages the submitted child questions of parent id, newest first. Each row then triggers
		// one getAnswer query, so a page of num rows costs num+1 queries.
		String sql = "select * from faq_question where parentID=? and userId=? and submitStatus=1 and createTime<? order by createTime desc limit 0,?";
		String[] arg = new String[] { id + "", userID, last, num + "" };
		Cursor c1 = db.rawQuery(sql, arg);
		while (c1.moveToNext()) {
			Question q = new Question();
			int questionID = c1.getInt(c1.getColumnIndex("questionID"));
			q.setId(questionID);
			q.setContent(c1.getString(c1.getColumnIndex("questionContent")));
			q.setParentID(c1.getInt(c1.getColumnIndex("parentID")));
			q.setTitle(c1.getString(c1.getColumnIndex("questionTitle")));
			q.setTime(c1.getString(c1.getColumnIndex("createTime")));
			q.setUserID(c1.getInt(c1.getColumnIndex("userID")));
			int categoryID = c1.getInt(c1.getColumnIndex("categoryID"));
			q.setCategoryID(categoryID);
			q.setMajorID(c1.getInt(c1.getColumnIndex("majorID")));
			q.setCourseID(c1.getInt(c1.getColumnIndex("courseID")));
			Answer answer = getAnswer(db, questionID);
			q.setAnswer(answer);
			qs.add(q);
		}
		c1.close();

		return qs;
	}

	/**
	 * Returns null when the question has no answer. If several answer rows exist, each loop pass
	 * replaces the object, so the last row read wins.
	 */
	private static Answer getAnswer(SQLiteDatabase db, int questionID) {

		Answer answer = null;
		String sql2 = "select * from faq_answer where questionID=?";
		String[] arg2 = new String[] { questionID + "" };
		Cursor c2 = db.rawQuery(sql2, arg2);

		while (c2.moveToNext()) {
			answer = new Answer();
			answer.setAnswerId(questionID);
			answer.setAnswerContent(c2.getString(c2
					.getColumnIndex("answerContent")));
			answer.setAnswerTime(c2.getString(c2.getColumnIndex("createTIme")));
			answer.setTeacherId(c2.getString(c2.getColumnIndex("teacherID")));

		}
		c2.close();
		return answer;
	}

	public static String getCourseName(SQLiteDatabase db, int courseID) {
		String sql = "select courseName from faq_course where courseID=?";
		String[] args = new String[] { courseID + "" };
		Cursor c = db.rawQuery(sql, args);
		// Unlike getmajorName and getCategoryName, this returns "" rather than null when the
		// course is missing.
		String s = "";
		if (c.getCount() > 0) {
			c.moveToFirst();
			s = c.getString(c.getColumnIndex("courseName"));
		}
		c.close();
		return s;
	}

	public static void updateDraft(SQLiteDatabase db, String title,
			String content, int id, String imagePath) {
		// createTime is reset to the current time, so an edited draft moves to the top of the
		// newest-first lists and its position in createTime paging changes.
		String sql = "update faq_question set questionTitle=? , questionContent=? , questionImage=? ,createTime=? where _id=?";
		String[] args = new String[] { title, content, imagePath,
				DateUtil.getString(new Date()), id + "" };
		db.execSQL(sql, args);

	}

	public static void deleteDraft(SQLiteDatabase db, String uid, int qid) {
		try {
			// The delete only takes effect if the row belongs to uid and is still a draft. A
			// submitted question with the same _id stays.
			String[] arg = new String[] { uid, qid + "", "0" };
			String sql = "delete from faq_question where userID =? and _id = ? and submitStatus=?";
			db.execSQL(sql, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void parseMajor(SQLiteDatabase db, String result)
			throws Exception {
		// Expects a JSON object holding the arrays "board", "category" and "major" plus an
		// "updateTime" string. A missing key throws JSONException out of this method.
		JSONObject ja = new JSONObject(result);
		JSONArray ja1 = ja.getJSONArray("board");
		int count = ja1.length();
		for (int x = 0; x < count; x++) {
			// Each entry must be a JSON object; any other element fails the cast.
			JSONObject jo = (JSONObject) ja1.opt(x);
			Course c = new Course();
			// The IDs arrive as strings and are parsed with Integer.valueOf, so a non-numeric ID
			// throws NumberFormatException. Inserts already done before that point stay in the
			// database.
			c.setId(Integer.valueOf(jo.getString("boardID")));
			c.setName(jo.getString("boardName"));
			c.setMajorID(Integer.valueOf(jo.getString("majorID")));

			// Boards are stored as courses. insertCourse skips IDs already present, so existing
			// courses keep their stored names.
			DB.insertCourse(db, c);
		}
		JSONArray ja2 = ja.getJSONArray("category");
		count = ja2.length();
		for (int x = 0; x < count; x++) {
			JSONObject jo = (JSONObject) ja2.opt(x);
			Category c = new Category();
			c.setId(Integer.valueOf(jo.getString("categoryID")));
			c.setName(jo.getString("categoryName"));
			// A category's boardID becomes its courseID. Categories are inserted before majors,
			// and nothing here checks that the referenced course or major exists.
			c.setCourseID(Integer.valueOf(jo.getString("boardID")));
			DB.insertCategory(db, c);
		}
		JSONArray ja3 = ja.getJSONArray("major");
		count = ja3.length();
		for (int x = 0; x < count; x++) {
			JSONObject jo = (JSONObject) ja3.opt(x);
			Major m = new Major();
			m.setId(Integer.valueOf(jo.getString("majorID")));
			m.setName(jo.getString("majorName"));
			DB.insertMajor(db, m);
		}
		// The update time is saved only after all three arrays were stored without an exception,
		// so a failed parse leaves the previous time in place.
		Preference.getInstance().writeFAQMajorUpdateTime(
				ja.getString("updateTime"));

	}

	/**
	 * 返回某问题在faq_answer中的答案条数
	 * 
	 * @param questionID
	 * @return
	 */
	public static int getQuestionHasAnswer(SQLiteDatabase db, int questionID) {
		// Returns the number of answer rows for the question; 0 means it has no answer yet.
		String sql = "select *  from faq_answer where questionID=? ";
		String[] args = new String[] { questionID + "" };
		Cursor c = db.rawQuery(sql, args);
		int x = c.getCount();
		c.close();
		return x;

	}

}
