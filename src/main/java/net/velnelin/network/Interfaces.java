package net.velnelin.network;

import net.velnelin.entity.Banner;
import net.velnelin.entity.BidPerson;
import net.velnelin.entity.CaseImage;
import net.velnelin.entity.Cases;
import net.velnelin.entity.City;
import net.velnelin.entity.Comment;
import net.velnelin.entity.DepositItem;
import net.velnelin.entity.FollowCase;
import net.velnelin.entity.FollowPerson;
import net.velnelin.entity.Income;
import net.velnelin.entity.PayEntity;
import net.velnelin.entity.RankPerson;
import net.velnelin.entity.Reward;
import net.velnelin.entity.School;
import net.velnelin.entity.Specialty;
import net.velnelin.entity.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Interfaces {

    /**
     * 发送验证码
     *
     * @param telephone
     * @return
     */
    @GET("student/getCaptcha")
    Call<BaseObjectType<String>> getCaptcha(@Query("telephone") String telephone);

    /**
     * 找回密码
     *
     * @param loginAccount
     * @param telephone
     * @param loginPassword
     * @return
     */
    @GET("student/update/password")
    Call<BaseHeader> modifyPassword(@Query("loginAccount") String loginAccount, @Query("telephone") String telephone, @Query("loginPassword") String loginPassword);

    /**
     * 校验验证吗
     *
     * @return
     */
    @GET("student/checkCaptcha")
    Call<BaseHeader> checkCaptcha(@Query("key") String key, @Query("captcha") String captcha);

    /**
     * 注册
     *
     * @param loginAccount
     * @param loginPassword
     * @param telephone
     * @return
     */
    @GET("student/register")
    Call<BaseHeader> register(@Query("loginAccount") String loginAccount, @Query("loginPassword") String loginPassword,
                              @Query("telephone") String telephone, @Query("schoolId") int schoolId);

    /**
     * 注册设备id
     *
     * @param id
     * @param deviceToken
     * @param reqFrom
     * @return
     */
    @FormUrlEncoded
    @POST("student/update")
    Call<BaseHeader> registerId(@Field("id") int id, @Field("deviceToken") String deviceToken, @Field("reqFrom") String reqFrom);

    /**
     * 绑定支付宝
     *
     * @param id
     * @param alipayAccount
     * @return
     */
    @FormUrlEncoded
    @POST("student/update")
    Call<BaseHeader> bindAlipay(@Field("id") int id, @Field("alipayAccount") String alipayAccount);

    /**
     * 校验手机是否存在
     *
     * @param telephone
     * @return
     */
    @GET("student/info/by/telephone")
    Call<BaseObjectType<User>> loadPerson(@Query("telephone") String telephone);

    /**
     * 登录
     *
     * @param loginAccount
     * @param loginPassword
     * @return
     */
    @GET("student/login")
    Call<BaseObjectType<User>> login(@Query("loginAccount") String loginAccount, @Query("loginPassword") String loginPassword);

    /**
     * 个人编辑对象
     *
     * @param id
     * @param nickname
     * @param sex
     * @param telephone
     * @param schoolId
     * @param specialty
     * @param schooling
     * @param inYear
     * @return
     */
    @FormUrlEncoded
    @POST("student/update")
    Call<BaseHeader> editPerson(@Field("id") int id, @Field("nickname") String nickname, @Field("sex") String sex,
                                @Field("telephone") String telephone, @Field("schoolId") int schoolId, @Field("specialty") int specialty,
                                @Field("schooling") String schooling, @Field("entryYear") String inYear);

    /**
     * 上传头像
     *
     * @param id
     * @param file
     * @return
     */
    @Multipart
    @POST("student/update")
    Call<BaseHeader> editPerson(@Part("id") int id, @Part("image\"; filename=\"picture.jpg") RequestBody file);

    /**
     * 我的信息
     *
     * @param id
     * @return
     */
    @GET("student/info")
    Call<BaseObjectType<User>> myInfo(@Query("id") int id);

    /**
     * 个人信息
     *
     * @param id
     * @param operateId
     * @return
     */
    @GET("student/info")
    Call<BaseObjectType<User>> userInfo(@Query("id") int id, @Query("operateId") int operateId);

    /**
     * 查询专业
     *
     * @param page
     * @param limit
     * @return
     */
    @GET("specialty/list")
    Call<BaseSequenceType<Specialty>> specialties(@Query("page") int page, @Query("limit") int limit);

    /**
     * 省列表
     *
     * @param page
     * @param limit
     * @return
     */
    @GET("province/list")
    Call<BaseSequenceType<City>> cities(@Query("page") int page, @Query("limit") int limit);

    /**
     * 查询市
     *
     * @param provinceId
     * @return
     */
    @GET("city/list")
    Call<BaseSequenceType<City>> cities(@Query("parentId") int provinceId);

    /**
     * 查询学校
     *
     * @param provinceId
     * @param cityId
     * @return
     */
    @GET("school/list")
    Call<BaseSequenceType<School>> schools(@Query("provinceId") int provinceId, @Query("cityId") int cityId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 排行榜
     *
     * @param orderType
     * @return
     */
    @GET("student/order")
    Call<BaseSequenceType<RankPerson>> ranks(@Query("orderType") int orderType, @Query("page") int page, @Query("limit") int limit);

    /**
     * 分类排行榜
     *
     * @param orderType
     * @param operateId
     * @param page
     * @param limit
     * @return
     */
    @GET("student/order")
    Call<BaseSequenceType<RankPerson>> ranks(@Query("orderType") int orderType, @Query("operateId") int operateId,
                                             @Query("page") int page, @Query("limit") int limit);

    /**
     * 查询须知，规则
     *
     * @param type
     * @return
     */
    @GET("document/info")
    Call<BaseObjectType<String>> other(@Query("type") int type);

    /**
     * 查询须知，规则
     *
     * @param type
     * @return
     */
    @GET("document/info")
    Call<String> otherText(@Query("type") int type);

    /**
     * 发布案件
     *
     * @param name
     * @param type
     * @param depict
     * @param operate
     * @param amount
     * @param extra
     * @param end
     * @param createId
     * @param latitude
     * @param longitude
     * @param balanceNum
     * @return
     */
    @FormUrlEncoded
    @POST("task/add")
    Call<BaseObjectType<PayEntity>> publishCase(@Field("name") String name, @Field("type") int type, @Field("depict") String depict,
                                                @Field("mode") int operate, @Field("principal") double amount, @Field("extra") double extra,
                                                @Field("endTime") String end, @Field("createUser") int createId, @Field("latitude") double latitude,
                                                @Field("longitude") double longitude, @Field("balanceNum") double balanceNum);

    /**
     * 增加案件图片
     *
     * @param caseId
     * @param file
     * @return
     */
    @Multipart
    @POST("taskimage/add")
    Call<BaseHeader> addCaseImage(@Part("taskId") int caseId, @Part("image\"; filename=\"image.jpg") RequestBody file);

    /**
     * 查询案件图片
     *
     * @return
     */
    @GET("taskimage/list")
    Call<BaseSequenceType<CaseImage>> getCaseImages(@Query("taskId") int caseId);

    /**
     * 案件列表
     *
     * @param page
     * @param limit
     * @param operateId
     * @param type
     * @return
     */
    @GET("task/list")
    Call<BaseSequenceType<Cases>> categoryCases(@Query("page") int page, @Query("limit") int limit, @Query("operateId") int operateId,
                                                @Query("type") int type, @Query("name") String name, @Query("status") int status);

    @GET("task/list")
    Call<BaseSequenceType<Cases>> categoryCases(@Query("page") int page, @Query("limit") int limit, @Query("operateId") int operateId,
                                                @Query("name") String name, @Query("status") int status);

    /**
     * 查看案件详情
     *
     * @return
     */
    @GET("task/byid")
    Call<BaseObjectType<Cases>> findCases(@Query("id") int caseId, @Query("operateId") int operateId);

    /**
     * 案件列表
     *
     * @param page
     * @param limit
     * @param status
     * @return
     */
    @GET("task/list")
    Call<BaseSequenceType<Cases>> cases(@Query("page") int page, @Query("limit") int limit, @Query("status") int status);

    /**
     * 案件列表
     *
     * @param page
     * @param limit
     * @param operate
     * @return
     */
    @GET("task/list")
    Call<BaseSequenceType<Cases>> cases(@Query("page") int page, @Query("limit") int limit, @Query("operateId") int operate, @Query("status") int status);

    /**
     * Banner列表
     *
     * @return
     */
    @GET("banner/list")
    Call<BaseSequenceType<Banner>> banners();

    /**
     * 发表评论
     *
     * @param taskId
     * @param score
     * @param content
     * @return
     */
    @GET("evaluate/add")
    Call<BaseHeader> publishComment(@Query("taskId") int taskId, @Query("score") int score, @Query("content") String content);

    @GET("evaluate/list")
    Call<BaseSequenceType<Comment>> comments(@Query("studentId") int studentId);

    /**
     * 投诉
     *
     * @param content
     * @param studentId
     * @return
     */
    @GET("opinion/add")
    Call<BaseHeader> feedback(@Query("content") String content, @Query("studentId") int studentId);

    /**
     * 撤销案件
     *
     * @param id
     * @return
     */
    @GET("task/flow")
    Call<BaseHeader> cancelPublish(@Query("id") int id, @Query("flowType") int flow, @Query("operateId") int operateId);

    /**
     * 关注案件
     *
     * @param userId
     * @param caseId
     * @return
     */
    @GET("task/attention/add")
    Call<BaseObjectType<FollowCase>> followCase(@Query("noticerId") int userId, @Query("taskId") int caseId);

    /**
     * 关注人
     *
     * @param userId
     * @param targetId
     * @return
     */
    @GET("student/attention/add")
    Call<BaseObjectType<FollowPerson>> followPerson(@Query("noticerId") int userId, @Query("concernedId") int targetId);

    /**
     * 我发布的案件列表
     *
     * @param page
     * @param limit
     * @param publish
     * @return
     */
    @GET("task/list")
    Call<BaseSequenceType<Cases>> myPublishCases(@Query("page") int page, @Query("limit") int limit, @Query("createUser") int publish);

    /**
     * 我接收的案件列表
     *
     * @param page
     * @param limit
     * @param receiveId
     * @param operateId
     * @return
     */
    @GET("task/list")
    Call<BaseSequenceType<Cases>> myReceiveCases(@Query("page") int page, @Query("limit") int limit, @Query("receiveUser") int receiveId, @Query("operateId") int operateId);

    /**
     * 取消关注案件
     *
     * @param id
     * @return
     */
    @GET("task/attention/delete")
    Call<BaseHeader> cancelFollowCase(@Query("id") int id);

    /**
     * 取消关注人
     *
     * @param id
     * @return
     */
    @GET("student/attention/delete")
    Call<BaseHeader> cancelFollowPerson(@Query("id") int id);

    /**
     * 我的关注
     *
     * @param userId
     * @param page
     * @param limit
     * @return
     */
    @GET("task/attention/list")
    Call<BaseSequenceType<FollowCase>> followCases(@Query("noticerId") int userId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 我的关注人
     *
     * @param userId
     * @param page
     * @param limit
     * @return
     */
    @GET("student/attention/list")
    Call<BaseSequenceType<FollowPerson>> myFollowPersons(@Query("noticerId") int userId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 获取竞标用户
     *
     * @param taskId
     * @return
     */
    @GET("task/bid/list")
    Call<BaseSequenceType<BidPerson>> getBids(@Query("taskId") int taskId);

    /**
     * 选定竞标人
     *
     * @param receiveUserId
     * @param taskId
     * @return
     */
    @GET("task/appoint")
    Call<BaseHeader> selectBidPerson(@Query("receiveUser") int receiveUserId, @Query("id") int taskId);

    /**
     * 获取收益单
     *
     * @param studentId
     * @return
     */
    @GET("income/list")
    Call<BaseObjectType<Income>> getIncomes(@Query("studentId") int studentId);

    /**
     * 申请提现
     *
     * @param studentId
     * @param amount
     * @return
     */
    @GET("withdrawapply/add")
    Call<BaseHeader> deposit(@Query("studentId") int studentId, @Query("amount") double amount);

    /**
     * 提现记录
     *
     * @param studentId
     * @param page
     * @param limit
     * @return
     */
    @GET("withdrawapply/list")
    Call<BaseSequenceType<DepositItem>> depositHistory(@Query("studentId") int studentId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 竞标案件，竞标扣款
     *
     * @param caseId
     * @param belongUserId
     * @param bidUserId
     * @return
     */
    @GET("task/bid")
    Call<BaseHeader> bidCase(@Query("taskId") int caseId, @Query("belongUser") int belongUserId, @Query("bidUser") int bidUserId);

    /**
     * 奖励，提成标识
     *
     * @param type
     * @return
     */
    @GET("document/info")
    Call<BaseObjectType<Reward>> getReward(@Query("type") int type);

}
