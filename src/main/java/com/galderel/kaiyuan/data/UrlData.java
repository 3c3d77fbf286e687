/*
 * Gathers the server paths the app requests as public static final String constants; nothing here
 * computes or changes them, so each value is fixed when compiled. Top-level constants cover many
 * features side by side, while the nested classes group paths by feature and are reached by
 * qualified names such as UrlData.Leave.delete. Several simple names, among them delete,
 * addOrEdit, findLevelByAuth and findClassListByAuth, repeat with different paths, so the
 * enclosing class or the name prefix is what selects the endpoint. Most paths end in .json, a few
 * in .html, and two stop at a userId= query key.
 */
package com.galderel.kaiyuan.data;

/*
 * description：存放所有接口地址
 */
public class UrlData {
    /**
     * The studentExam_ prefix is what separates this from findGradeClassesByAuth on the next line
     * (homework), classNotice_findGradeClassesByAuth (classNotice) and
     * teacher_findGradeClassesByAuth (studentExam2): all four end in the same file name but sit
     * under different service folders.
     */
    public static final String studentExam_findGradeClassesByAuth = "/aedu/studentExam/findGradeClassesByAuth.json";
    public static final String findGradeClassesByAuth = "/aedu/homework/findGradeClassesByAuth.json";
    public static final String studentScoresByAuth = "/aedu/studentExam/studentScoresByAuth.json";
    /**
     * One of four findOperateAuth paths: this friendsTalk one, schoolNotice_findOperateAuth,
     * apply_findOperateAuth, and the bare findOperateAuth, which points at attendWifi; only the
     * prefix, or its absence, shows which service is meant.
     */
    public static final String friendsTalk_findOperateAuth = "/aedu/friendsTalk/findOperateAuth.json"; //动态权限
    public static final String studentAttDetail="aedu/schoolGate/schoolGateInfo.json";
    public static final String schoolNotice_findOperateAuth = "/aedu/schoolNotice/findOperateAuth.json"; //校园通知权限

    public static final String studentListByAuth = "/aedu/homework/studentListByAuth.json";
    public static final String payRecord_history="/aedu/payRecord/history.json";
    public static final String wechatPayInfo="/aedu/weiXin4PayRecord/wechatPayInfo.json";
    public static final String alipayInfo="/aedu/aliPay4PayRecord/alipayInfo.json";
    public static final String appFeeDefine="/aedu/appFeeDefine/list.json";
    public static final String billList="/aedu/studentFamilyPhone/billList.json";
    /**
     * Names an .html page rather than a .json endpoint, as do index, strategy, seere and the two
     * userId= addresses further down.
     */
    public static final String userProtocol="/aedu/appFeeDefine/userProtocol.html";
    public static final String getSomeDayBrandCourse="/aedu/ebrandCourse/getSomeDayBrandCourse.json";
    public static final String getSomeDayBrandCourseFromTeacher="/aedu/ebrandCourse/getSomeDayBrandCourseFromTeacher.json";
    public static final String loginAuth = "/aedu/user/loginAuth.json";
    //个人信息
    public class User {
        /**
         * User is an inner class, not static, yet its members are compile-time String constants,
         * which Java allows, so UrlData.User.userInfo is read without creating any UrlData object;
         * the same holds for every nested group here.
         */
        public static final String userInfo = "/aedu/user/userInfo.json";
        /**
         * UserLogConfig.getStr_user_deviceToken returns a path to the same user/deviceToken.json
         * resource, so keep the two in step if this path changes.
         */
        public static final String deviceToken = "/aedu/user/deviceToken.json";
        public static final String saveHeaderImage = "/aedu/user/saveHeaderImage.json";
    }

    //班级相册相关
    public class ClassAlbumUrl {
        public static final String picList = "/aedu/ebrandPic/picList.json";
        public static final String getPicListByUserId = "/aedu/ebrandPic/getPicListByUserId.json";
        /**
         * addOrEdit and delete also appear in NoticeList (ebrandNotice), and delete again in Leave
         * (studentLeave), so a reference must be qualified with ClassAlbumUrl to reach these
         * ebrandPic paths.
         */
        public static final String addOrEdit = "/aedu/ebrandPic/addOrEdit.json";
        public static final String delete = "/aedu/ebrandPic/delete.json";
        public static final String increasePic = "/aedu/ebrandPic/increasePic.json";
    }

    /**
     * 家校互联（要数据）
     */
    public class News {//消息

        /**
         * The userCmdMessage folder also serves studentStatus and userCmdMessage_delete, which are
         * top-level constants rather than members of this group.
         */
        public static final String userCmdMessage_list = "/aedu/userCmdMessage/list.json";
        public static final String userCmdMessage_findReportList = "/aedu/userCmdMessage/findReportList.json";
    }

    public class FamilyNumber {//家校互联
        /**
         * billList, a top-level constant, sits in the same studentFamilyPhone folder as these two.
         */
        public static final String update = "/aedu/studentFamilyPhone/update.json";
        public static final String add = "/aedu/studentFamilyPhone/add.json";
    }

    public class Attendance {
        /**
         * Constant names shorten the path segment: getMissList4Teacher maps to
         * getMissStudentList4Teacher, so search by the path text when tracing a route back to its
         * constant.
         */
        public static final String getMissList4Teacher = "/aedu/schoolGate/getMissStudentList4Teacher.json";
        public static final String getMissList4Parents = "/aedu/schoolGate/getMissStudentList4Parents.json";
        public static final String setMissStudent = "/aedu/schoolGate/setMissStudent.json";
    }

    /**
     * annual Leave 请假
     */
    public class Leave {
        public static final String findStudentAndCharger = "/aedu/studentLeave/findStudentAndCharger.json";
        public static final String studentLeave_add = "/aedu/studentLeave/add.json";
        public static final String studentLeave_chk = "/aedu/studentLeave/chk.json";
        public static final String leaveDetail = "/aedu/studentLeave/leaveDetail.json";
        /**
         * The parent and teacher histories differ only in the role folder and both end in
         * listHistory2; confirmComeback, also under studentLeave, is a top-level constant instead
         * of a member here.
         */
        public static final String parentListHistory = "/aedu/studentLeave/parent/listHistory2.json";
        public static final String teacherListHistory = "/aedu/studentLeave/teacher/listHistory2.json";
        public static final String delete = "/aedu/studentLeave/delete.json";
        public static final String updateTime = "/aedu/studentLeave/updateTime.json";
    }

    public class Integral {//我的积分
        /**
         * Stops right after userId=, so a user id has to be appended to form the full address;
         * join further down follows the same pattern.
         */
        public static final String goodsList = "/aedu/market/main.html?userId=";

    }


    /**
     * 学生/教师通讯录
     */
    public class ChatGroup {
        public static final String addSelfBuildGroup = "/aedu/chatGroup/addSelfBuildGroup.json";
        public static final String updateChatGroupName = "/aedu/chatGroup/updateChatGroupName.json";
        public static final String addGroupMembers = "/aedu/chatGroup/addGroupMembers.json";
        public static final String deleteGroupMember = "/aedu/chatGroup/deleteGroupMember.json";
        public static final String deleteChatGroup = "/aedu/chatGroup/deleteChatGroup.json";

        /**
         * These three, marked with the 转 comment, point into /aedu/user/ rather than
         * /aedu/chatGroup/ like the five above, though they are grouped here.
         */
        public static final String findTeachers = "/aedu/user/findTeachersContact.json";//转
        public static final String findClassParents = "/aedu/user/parentsContacts/findClassParents.json";//转
        public static final String findGradeClassListByAuth = "/aedu/user/parentsContacts/findGradeClassListByAuth.json";//转

    }

    /**
     * 借书
     */
    public class Books {
        public static final String borrowHistory = "/aedu/book/borrowHistory.json";
        public static final String unreturnList = "/aedu/book/unreturnList.json";
        public static final String borrowBookInfo = "/aedu/book/borrowBookInfo.json";
    }

    /**
     * 宿舍
     */
    public class Dormitory {
        /**
         * schoolByAuth, gradeByAuth, classByAuth and findLevelByAuth also exist at top level
         * pointing into schoolMonitor; qualifying with Dormitory selects these dormitory2 paths
         * instead.
         */
        public static final String schoolByAuth = "/aedu/dormitory2/schoolByAuth.json";
        public static final String gradeByAuth = "/aedu/dormitory2/gradeByAuth.json";
        public static final String classByAuth = "/aedu/dormitory2/classByAuth.json";
        public static final String classDetail = "/aedu/dormitory2/classDetail.json";
        public static final String findLevelByAuth = "/aedu/dormitory2/teacher/findLevelByAuth.json";
    }

    /**
     * 教师/学生成长记录
     */
    public class LearningRecord {//学习记录
        public static final String studyRecord_add = "/aedu/studyRecord/teacher/add.json";
        /**
         * Shares its name with the top-level findClassListByAuth, which points into classSchedule
         * instead of studyRecord.
         */
        public static final String findClassListByAuth = "/aedu/studyRecord/teacher/findClassListByAuth.json";
        /**
         * Lives under /aedu/organize/, the same folder as the top-level
         * findGradeClassStudentsByAuth, not under studyRecord.
         */
        public static final String studentList = "/aedu/organize/studentList.json";
        public static final String findClassStudentRecords = "/aedu/studyRecord/teacher/findClassStudentRecords.json";
        public static final String studentDelete = "/aedu/studyRecord/teacher/delete.json";
        public static final String findStudentRecordList = "/aedu/studyRecord/findStudentRecordList.json";
    }
    public class NoticeList{//通知接口
        /**
         * These ebrandNotice paths are separate from the classNotice constants declared at top
         * level right after this group.
         */
        public static final String noticeList = "/aedu/ebrandNotice/noticeList.json";
        public static final String addOrEdit = "/aedu/ebrandNotice/addOrEdit.json";
        public static final String delete = "/aedu/ebrandNotice/delete.json";
    }

    /**
     * 班级通知
     */
    public static final String classNotice_findGradeClassesByAuth = "/aedu/classNotice/findGradeClassesByAuth.json"; //班级权限
    public static final String classNotice_publish = "/aedu/classNotice/publish.json";
    /**
     * Sits among the classNotice constants but points into the userCmdMessage folder.
     */
    public static final String studentStatus = "/aedu/userCmdMessage/studentStatus.json";
    public static final String classNotice_info = "/aedu/classNotice/info.json";
    public static final String classNotice_readInfo = "/aedu/classNotice/readInfo.json";
    public static final String remindUser = "/aedu/classNotice/remindUser.json";
    public static final String remindUnreadUser = "/aedu/classNotice/remindUnreadUser.json";//催促未读人数

    /**
     * parent 家长
     */
    public static final String parent_list = "/aedu/classNotice/parent/list.json";
    /**
     * Unlike parent_list, this path has no parent segment and goes straight to
     * classNotice/delete.json.
     */
    public static final String parent_delete = "/aedu/classNotice/delete.json";
    public static final String userCmdMessage_delete = "/aedu/userCmdMessage/delete.json";

    /**
     * teacher 老师
     */

    public static final String teacher_history = "/aedu/classNotice/teacher/history.json";

    /**
     * 积分
     */
    public static final String history = "/aedu/userIntegral/history.json";//积分历史
    public static final String total = "/aedu/userIntegral/total.json";      //积分统计

    /**
     * The only path here under /iedu/ instead of /aedu/.
     */
    public static final String index = "/iedu/FAQ/index.html";//积分规则说明
    public static final String strategy = "/aedu/userIntegral/strategy.html";//获取积分攻略
    public static final String dailySign = "/aedu/userIntegral/dailySign.json";//每日签到
    /**
     * 微课考试
     */
    public static final String findGradeClassExamTitles = "/aedu/studentExam2/teacher/findGradeClassExamTitles.json";
    public static final String findGradeExamTitles = "/aedu/studentExam2/teacher/findGradeExamTitles.json";
    public static final String teacher_findGradeClassesByAuth = "/aedu/studentExam2/teacher/findGradeClassesByAuth.json";
    public static final String teacher_findGradesByAuth = "/aedu/studentExam2/teacher/findGradesByAuth.json";
    public static final String teacher_findLevelByAuth = "/aedu/studentExam2/teacher/findLevelByAuth.json";
    public static final String teacher_findStudentExamTitles = "/aedu/studentExam2/teacher/findStudentExamTitles.json";

    /**
     * Three findDetails paths split by level: student (this one), gradeClass, and the unprefixed
     * findDetails, which is the gradeExam one; the two findSubjectAndDetails paths below split the
     * same way between grade and class.
     */
    public static final String studentExam_findDetails = "/aedu/studentExam2/teacher/studentExam/findDetails.json"; //学生列表
    public static final String gradeClassExam_findDetails = "/aedu/studentExam2/teacher/gradeClassExam/findDetails.json"; //班级列表
    public static final String findDetails = "/aedu/studentExam2/teacher/gradeExam/findDetails.json"; //年级列表


    public static final String findSubjectAndDetails = "/aedu/studentExam2/teacher/gradeExam/findSubjectAndDetails.json"; //科目列表
    public static final String gradeClassExam_findSubjectAndDetails = "/aedu/studentExam2/teacher/gradeClassExam/findSubjectAndDetails.json"; //科目列表

    /**
     * Like Integral.goodsList, it ends at userId= and needs the id appended.
     */
    public static final String join = "/aedu/aboutUs/join.html?userId=";


    /**
     * 校园查询（分部校区,年级,班级,层）
     */
    public static final String schoolByAuth = "/aedu/schoolMonitor/schoolByAuth.json";    //  校区
    public static final String gradeByAuth = "/aedu/schoolMonitor/gradeByAuth.json";  //  年级
    public static final String classByAuth = "/aedu/schoolMonitor/classByAuth.json";  //  班级
    public static final String findLevelByAuth = "/aedu/schoolMonitor/teacher/findLevelByAuth.json";  //  层级


    /**
     * 学生请假相关（班级列表dormitory_findGradeClassListByAuth，班级学生列表findGradeClassStudentsByAuth，签到findByAuth）
     */
    public static final String dormitory_findGradeClassListByAuth = "/aedu/dormitory/findGradeClassListByAuth.json";   // 班级列表
    public static final String findGradeClassStudentsByAuth = "/aedu/organize/findGradeClassStudentsByAuth.json";  // 班级学生
    public static final String findByAuth = "/aedu/schoolGate/parent/findByAuth.json";  // sign-in 签到
    /**
     * An .html page under /aedu/attend/, the only path in that folder.
     */
    public static final String seere = "/aedu/attend/attendReport.html";    // 出勤看板


    /**
     * Uses the dormitory folder, not the dormitory2 folder that the Dormitory group points into.
     */
    public static final String findStudentSwipeHistoryByAuth = "/aedu/dormitory/parent/findStudentSwipeHistoryByAuth.json";


    /**
     * 课程考勤（出勤、签到）
     */
    public static final String findClassListByAuth = "/aedu/classSchedule/findClassListByAuth.json";   //课程考勤
    public static final String studentByAuth = "/aedu/classSchedule/studentByAuth.json";//签到


    /**
     * wifi考勤（findOperateAuth）
     */
    public static final String findOperateAuth = "/aedu/attendWifi/findOperateAuth.json";    // 考勤alter异常

    /**
     * 请假申请
     */
    public static final String apply_findOperateAuth = "/aedu/apply/findOperateAuth.json";
    /**
     * Points into studentLeave/student rather than the apply folder of the constants around it.
     */
    public static final String confirmComeback = "/aedu/studentLeave/student/confirmComeback.json";    // 请假申请
    public static final String findTitleTypes = "/aedu/apply/findTitleTypes.json";    // 申请定制标题

}
