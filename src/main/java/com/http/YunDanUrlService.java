/*
 * Declares the app's server endpoints as a Retrofit interface; each method POSTs to a path
 * resolved against the base URL of the Retrofit instance that builds it. Multipart uploads send a
 * file part, usually with a token part and sometimes a cover or idType part, and return a raw
 * Call<ResponseBody> that the caller must execute or enqueue and then parse. Login and logout send
 * form fields, and the other methods serialize one request DTO as the body. Those calls return an
 * RxJava Observable of BaseResponse that sends nothing until subscribed, and a
 * BaseResponse<Object> leaves the payload for the caller to convert.
 */
package com.http;

import com.http.model.request.AcceptApplyOrderReqDto;
import com.http.model.request.AccountApplyReqDto;
import com.http.model.request.AddPhotosReqDto;
import com.http.model.request.AddUpdateAlbumPhotoReqDto;
import com.http.model.request.AddVideoSkillReqDto;
import com.http.model.request.AddVoiceReqDto;
import com.http.model.request.ApplyExtractReqDto;
import com.http.model.request.ApplyOrderReqDto;
import com.http.model.request.ApplyPayOrderReqDto;
import com.http.model.request.BasePostParam;
import com.http.model.request.BindAccountReqDto;
import com.http.model.request.CallBackReqDto;
import com.http.model.request.CallReqDto;
import com.http.model.request.ChatorderMyTasksReqDto;
import com.http.model.request.CheckRechargeReqDto;
import com.http.model.request.ChickPhoneReqDto;
import com.http.model.request.CommentFreshnewReqDto;
import com.http.model.request.DeleteAlbumPhotoReqDto;
import com.http.model.request.DeleteCommentFreshnewReqDto;
import com.http.model.request.DeleteFreshnewReqDto;
import com.http.model.request.FeedBackReqDto;
import com.http.model.request.FollowReqDto;
import com.http.model.request.FreshnewAllReqDto;
import com.http.model.request.GenderReqDto;
import com.http.model.request.GetUserDetilalReqDto;
import com.http.model.request.HistoryCallReqDto;
import com.http.model.request.IdentityPhotoUrlReqDto;
import com.http.model.request.NoRespondReqDto;
import com.http.model.request.OrderCommentReqDto;
import com.http.model.request.OrderRecodeReqDto;
import com.http.model.request.PayApplyOrderReqDto;
import com.http.model.request.PraiseFreshnewReqDto;
import com.http.model.request.RechargeReqDto;
import com.http.model.request.RegisterReqDto;
import com.http.model.request.RespondReqDto;
import com.http.model.request.SendRegisterCaptchaReqDto;
import com.http.model.request.SetDisplayLocationReqDto;
import com.http.model.request.SetDisurbReqDto;
import com.http.model.request.SetMsgRemindReqDto;
import com.http.model.request.SetPasswordReqDto;
import com.http.model.request.UpLoadAuditViderUrlReqDto;
import com.http.model.request.UpdateAddSkillReqDto;
import com.http.model.request.UpdateAvatarReqDto;
import com.http.model.request.UpdateBirthdayReqDto;
import com.http.model.request.UpdateCallSkillReqDto;
import com.http.model.request.UpdateCityTWOReqDto;
import com.http.model.request.UpdateCoverReqDto;
import com.http.model.request.UpdateUserInfoReqDto;
import com.http.model.request.UploadFreshnewReqDto;
import com.http.model.request.UserList212ReqDto;
import com.http.model.request.ViocePhoneReqDto;
import com.http.model.request.WalletFlowListReqDto;
import com.http.model.response.AllCurrentLbResponseDto;
import com.http.model.response.ApplyExtractResponseDto;
import com.http.model.response.ApplyPayOrderResponseDto;
import com.http.model.response.BaseResponse;
import com.http.model.response.FlushingoResponseDto;
import com.http.model.response.OrderRecodeResponseDto;
import com.http.model.response.UpdateAddSkillResponseDto;
import com.raltavik.app.function.pay.PayForInfo;
import com.raltavik.app.ui.model.AuthenInfo;
import com.raltavik.app.ui.model.CallBean;
import com.raltavik.app.ui.model.ContactInfo;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.HomeUserData;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.MyTasksBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 网络请求地址
 */
public interface YunDanUrlService {
    /**
     * As an interface field this is implicitly public static final, built once on first access to
     * SERVICE, and every caller then shares that proxy. OkHttpUtils.getInstance() runs at that
     * moment. If getUrlService throws, the interface fails to initialize and later uses of SERVICE
     * throw NoClassDefFoundError. Some request DTOs serve several endpoints: DeleteFreshnewReqDto
     * serves deleteSkill, deleteFreshNew and lastReadedMsg, and BindAccountReqDto serves bind and
     * update. HistoryCallReqDto serves historyCall and billList, so editing one of these DTOs
     * changes every request built from it.
     */
    YunDanUrlService SERVICE = OkHttpUtils.getInstance().getUrlService(YunDanUrlService.class);
    /**
     * 上传单张图片文件
     * @param photo
     * @return
     */
    @Multipart
    @POST("upload/avatarPhoto")
    Call<ResponseBody>uploadAvatarPhoto(@Part MultipartBody.Part photo);
    /**
     * 上传背景图片文件
     * @param photo
     * @param clientKey
     * @return
     */
    @Multipart
    @POST("upload/userCover")
    Call<ResponseBody>uploadUserCover(@Part MultipartBody.Part photo, @Part("token") RequestBody clientKey);

    /**
     * 上传通用图片文件
     * @param photo
     * @param clientKey
     * @return
     */
    @Multipart
    @POST("upload/albumPhoto")
    Call<ResponseBody>uploadAlbumPhotoFile(@Part MultipartBody.Part photo, @Part("token") RequestBody clientKey);

    /**
     * 上传身份证照片
     */
    @Multipart
    @POST("upload/identityPhoto")
    Call<ResponseBody>identityPhoto(@Part MultipartBody.Part photo, @Part("token") RequestBody token, @Part("idType") RequestBody idType);

    /**
     * 上传语音文件
     * @param photo
     * @param token
     * @return
     */
    @Multipart
    @POST("upload/albumVoice")
    Call<ResponseBody>uploadVoice(@Part MultipartBody.Part photo, @Part("token") RequestBody token);

    /**
     * 上传视频
     */
    @Multipart
    @POST("upload/albumVideo")
    Call<ResponseBody>uploadAlbumVideo(@Part MultipartBody.Part file, @Part MultipartBody.Part cover, @Part("token") RequestBody token);
    /**
     * 上传身份认证视频
     */
    @Multipart
    @POST("upload/auditVideo")
    Call<ResponseBody>uploadAuditVideo(@Part MultipartBody.Part photo, @Part MultipartBody.Part cover, @Part("token") RequestBody token);

    /**
     * 上传朋友圈图片
     * @param photo
     * @param clientKey
     * @return
     */
    @Multipart
    @POST("upload/freshNewsPic")
    Call<ResponseBody>uploadFreshNewsPic(@Part MultipartBody.Part photo, @Part("token") RequestBody clientKey);

    /**
     * 发送注册验证码
     * @param requestDto
     * @return
     */
    @POST("register/sendCaptcha")
    Observable<BaseResponse<Object>> sendRegisterCaptcha(@Body SendRegisterCaptchaReqDto requestDto);

    /**
     * 检查手机号
     * @param requestDto
     * @return
     */
    @POST("register/checkPhone")
    Observable<BaseResponse<Object>> chickPhone(@Body ChickPhoneReqDto requestDto);
    /**
     * 注册
     * @param requestDto
     * @return
     */
    @POST("register/signUp")
    Observable<BaseResponse<Object>> register(@Body RegisterReqDto requestDto);

    /**
     * 登录
     * @param account
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<LogInUserInfo>> login(@Field("phone") String account, @Field("password") String password
    , @Field("deviceModel") String deviceModel, @Field("deviceId") String deviceId, @Field("ip") String IP,@Field("os") String os);
    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<BaseResponse<Object>> loginOut(@Field("token") String token);
    /**
     * 密码修改
     * @param requestDto
     * @return
     */
    @POST("changePwd")
    Observable<BaseResponse<Object>> changePassword(@Body AccountApplyReqDto requestDto);

    /**
     * 忘了密码(发送验证码)
     * @param requestDto
     * @return
     */
    @POST("sendForgetPwdCaptcha")
    Observable<BaseResponse<Object>> sendForgetPasswordCaptcha(@Body SendRegisterCaptchaReqDto requestDto);

    /**
     * 心跳
     *
     */
    @POST("system/heartPing")
    Observable<BaseResponse<Object>> heartPing(@Body BasePostParam requestDto);

    /**
     * 忘了密码(修改密码)
     * @param requestDto
     * @return
     */
    @POST("setForgetPwd")
    Observable<BaseResponse<Object>> setPassword(@Body SetPasswordReqDto requestDto);

    /**
     * 修改用户头像
     */
    @POST("user/updateAvatar")
    Observable<BaseResponse<Object>> updateAvatar(@Body UpdateAvatarReqDto requestDto);
    /**
     * 修改用户信息
     */
    @POST("user/updateInfo")
    Observable<BaseResponse<Object>> updateUserInfo(@Body UpdateUserInfoReqDto requestDto);

    /**
     * 修改用户性别
     */
    @POST("user/updateGender")
    Observable<BaseResponse<Object>> updateGender(@Body GenderReqDto requestDto);

    /**
     * 修改用户生日
     */
    @POST("user/updateBirthday")
    Observable<BaseResponse<Object>> updateBirthday(@Body UpdateBirthdayReqDto requestDto);

    /**
     * 修改用户封面
     */
    @POST("user/updateCover")
    Observable<BaseResponse<Object>> updateCover(@Body UpdateCoverReqDto requestDto);

    /**
     * 修改2级城市
     */
    @POST("user/updateCity2")
    Observable<BaseResponse<Object>> updateCityTwo(@Body UpdateCityTWOReqDto requestDto);

    /**
     * 设置自己的呼叫服务
     */
    @POST("user/updateCallSkill")
    Observable<BaseResponse<Object>> updateCallSkill(@Body UpdateCallSkillReqDto requestDto);

    /**
     * 获取用户详情(个人信息)
     */
    @POST("user/getDetail")
    Observable<BaseResponse<LogInUserInfo>> getUserDetail(@Body GetUserDetilalReqDto requestDto);

    /**
     * 设置显示位置
     *
     */
    @POST("user/setDisplayLocation")
    Observable<BaseResponse<Object>> setDisplayLocation(@Body SetDisplayLocationReqDto requestDto);

    /**
     * 获取语音通话的Cid
     */
    @POST("tel/getCid")
    Observable<BaseResponse<HXVoiceEtxBean>> getCid(@Body BasePostParam requestDto);

    /**
     * 获取首页数据
     */
    @POST("system/homeData")
    Observable<BaseResponse<HomeUserData>> systemHomeData(@Body BasePostParam requestDto);

    /**
     * 认证视频上传成功
     */
    @POST("user/updateAuditVideo")
    Observable<BaseResponse<Object>> uploadAuditVideoUrl(@Body UpLoadAuditViderUrlReqDto requestDto);


    /**
     * 注册认证照片成功
     */
    @POST("user/updateAutitIdentityPhoto")
    Observable<BaseResponse<Object>> identityPhotoUrl(@Body IdentityPhotoUrlReqDto requestDto);

    /**
     * 上传认证公开视频到服务器
     */
    @POST("user/updateVideo")
    Observable<BaseResponse<Object>> uploadVideoToServer(@Body UpLoadAuditViderUrlReqDto requestDto);
    /**
     * 获取用户的认证状态
     */
    @POST("user/getAuditInfo")
    Observable<BaseResponse<AuthenInfo>> getAuditInfo(@Body BasePostParam requestDto);


    /**
     * 设置技能集合
     */
    @POST("user/addUpdateSkill")
    Observable<BaseResponse<UpdateAddSkillResponseDto>> addUpdateSkill(@Body UpdateAddSkillReqDto requestDto);

    /**
     * 删除技能
     */
    @POST("user/delSkill")
    Observable<BaseResponse<Object>> deleteSkill(@Body DeleteFreshnewReqDto requestDto);

    /**
     * 添加更新相册图片
     */
    @POST("user/addUpdateAlbumPhoto")
    Observable<BaseResponse<Object>> addUpdateAlbumPhoto(@Body AddUpdateAlbumPhotoReqDto requestDto);

    /**
     * 删除相册图片
     */
    @POST("user/deleteAlbumPhoto")
    Observable<BaseResponse<Object>> deleteAlbumPhoto(@Body DeleteAlbumPhotoReqDto requestDto);

    /**
     * 添加更新视频技能
     */
    @POST("user/addVideoUserSkill")
    Observable<BaseResponse<Object>> addVideoSkill(@Body AddVideoSkillReqDto requestDto);

    /**
     * 添加更新语音
     */
    @POST("user/addUpVoice")
    Observable<BaseResponse<Object>> addVoice(@Body AddVoiceReqDto requestDto);

    /**
     * 添加相册照片
     */
    @POST("user/addPhotos")
    Observable<BaseResponse<Object>> addPhotos(@Body AddPhotosReqDto requestDto);

    /**
     * 结束匹配
     */
    @POST("system/matchEnd")
    Observable<BaseResponse<Object>> matchEnd(@Body BasePostParam requestDto);

    /**
     * 开始匹配
     */
    @POST("system/matchStart")
    Observable<BaseResponse<HXVoiceEtxBean>> matchStart(@Body BasePostParam requestDto);

    /**
     * 电话通话列表
     */
    @POST("tel/historyTakeNotes")
    Observable<BaseResponse<Object>> historyCall(@Body HistoryCallReqDto requestDto);

    /**
     * 拨打电话
     */
    @POST("tel/callTakeNotes")
    Observable<BaseResponse<CallBean>> call(@Body CallReqDto requestDto);

    /**
     * 回拨电话
     */
    @POST("tel/callBack")
    Observable<BaseResponse<AllCurrentLbResponseDto>> callBack(@Body CallBackReqDto requestDto);

    /**
     * 拒绝接听
     */
    @POST("tel/rejectRespond")
    Observable<BaseResponse<Object>> rejectRespond(@Body NoRespondReqDto requestDto);

    /**
     * 自动拒绝接听
     */
    @POST("tel/autoReject")
    Observable<BaseResponse<Object>> noRespond(@Body NoRespondReqDto requestDto);

    /**
     * 接听电话
     */
    @POST("tel/respondTakeNotes")
    Observable<BaseResponse<Object>> respond(@Body RespondReqDto requestDto);

    /**
     * 接听回拨电话
     */
    @POST("tel/respondBack")
    Observable<BaseResponse<AllCurrentLbResponseDto>> respondBack(@Body CallBackReqDto requestDto);

    /**
     * 申请支付定金  创建订单
     */
    @POST("chatOrder/apply")
    Observable<BaseResponse<Object>> applyOrder(@Body ApplyOrderReqDto requestDto);

    /**
     * 查询聊天订单
     */
    @POST("chatOrder/myTasks")
    Observable<BaseResponse<MyTasksBean>> chatOrderMyTasks(@Body ChatorderMyTasksReqDto requestDto);

    /**
     * 申请支付尾款生成订单
     */
    @POST("chatOrder/applyPay")
    Observable<BaseResponse<ApplyPayOrderResponseDto>> applyPayOrder(@Body ApplyPayOrderReqDto requestDto);

    /**
     * 接受订单
     */
    @POST("chatOrder/accept")
    Observable<BaseResponse<Object>> acceptApplyOrder(@Body AcceptApplyOrderReqDto requestDto);

    /**
     * 支付定金和尾款
     */
    @POST("chatOrder/pay")
    Observable<BaseResponse<PayForInfo>> payApplyOrder(@Body PayApplyOrderReqDto requestDto);

    /**
     * 提交评价和评论
     */
    @POST("chatOrder/comment")
    Observable<BaseResponse<Object>> orderComment(@Body OrderCommentReqDto requestDto);

    /**
     * 聊天订单信息记录
     */
    @POST("chatOrder/successRecord")
    Observable<BaseResponse<OrderRecodeResponseDto>> orderRecord(@Body OrderRecodeReqDto requestDto);

    /**
     * 打赏
     */
    @POST("chatOrder/applyReward")
    Observable<BaseResponse<Object>> applyReward(@Body BasePostParam requestDto);

    /**
     * 打开聊天通道
     */
    @POST("chatOrder/openChatChannel")
    Observable<BaseResponse<OrderRecodeResponseDto>> openOtherChatAisle(@Body OrderRecodeReqDto requestDto);

    /**
     * 更新订单成立离线消息
     */
    @POST("push/updateEngageMentMsg")
    Observable<BaseResponse<Object>> lastReadedMsg(@Body DeleteFreshnewReqDto requestDto);

    /**
     * 订单成立离线消息列表
     */
    @POST("push/engageMentMsgList")
    Observable<BaseResponse<Object>> offlineOrderMsg(@Body BasePostParam requestDto);

    /**
     * 资讯更新消息列表
     */
    @POST("push/freshNewsMsgList")
    Observable<BaseResponse<Object>> pushRefreshList(@Body BasePostParam requestDto);

    /**
     * 查询充值
     */
    @POST("system/queryTopUp")
    Observable<BaseResponse<ApplyExtractResponseDto>> checkRecharge(@Body CheckRechargeReqDto requestDto);

    /**
     * 充值
     */
    @POST("system/topUp")
    Observable<BaseResponse<PayForInfo>> recharge(@Body RechargeReqDto requestDto);

    /**
     * 提取金额
     */
    @POST("applyExtract")
    Observable<BaseResponse<ApplyExtractResponseDto>> applyExtract(@Body ApplyExtractReqDto requestDto);

    /**
     * 流水明细
     */
    @POST("wallet/flowList")
    Observable<BaseResponse<Object>> billList(@Body HistoryCallReqDto requestDto);

    /**
     * 获取帐号绑定信息
     */
    @POST("getUserBindAccount")
    Observable<BaseResponse<Object>> bindAccountInfo(@Body BasePostParam requestDto);


    /**
     * 绑定帐号
     *
     */
    @POST("addUserBindAccount")
    Observable<BaseResponse<Object>> bindAccount(@Body BindAccountReqDto requestDto);

    /**
     * 设置用户开启或关闭通知
     *
     */
    @POST("user/setMsgRemind")
    Observable<BaseResponse<Object>> setMsgRemind(@Body SetMsgRemindReqDto requestDto);

    /**
     * 设置免打扰
     *
     */
    @POST("user/setDisturb")
    Observable<BaseResponse<Object>> setDisturb(@Body SetDisurbReqDto requestDto);

    /**
     *
     * 资讯列表
     */
    @POST("freshNews/all")
    Observable<BaseResponse<FreshNewsBean>> freshNewsAll(@Body FreshnewAllReqDto requestDto);

    /**
     *
     * 用户的资讯
     */
    @POST("freshNews/userAll")
    Observable<BaseResponse<FreshNewsBean>> freshNewsUserAll(@Body FreshnewAllReqDto requestDto);
    /**
     *
     * 根据资讯ID 获取资讯单条信息
     */
    @POST("freshNews/getFreshNewsById")
    Observable<BaseResponse<Object>> freshNewsDetial(@Body PraiseFreshnewReqDto requestDto);

    /**
     * 上传资讯
     */
    @POST("freshNews/create")
    Observable<BaseResponse<Object>> uploadFreshNew(@Body UploadFreshnewReqDto requestDto);

    /**
     * 删除资讯
     */
    @POST("freshNews/del")
    Observable<BaseResponse<Object>> deleteFreshNew(@Body DeleteFreshnewReqDto requestDto);

    /**
     * 点赞
     */
    @POST("freshNews/praise")
    Observable<BaseResponse<Object>> praiseFreshNew(@Body PraiseFreshnewReqDto requestDto);

    /**
     * 留言
     */
    @POST("freshNews/comment")
    Observable<BaseResponse<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>> commentFreshNew(@Body CommentFreshnewReqDto requestDto);

    /**
     * 删除 留言
     */
    @POST("freshNews/delComment")
    Observable<BaseResponse<Object>> deleteCommentFreshNew(@Body DeleteCommentFreshnewReqDto requestDto);

    /**
     * 取消赞
     */
    @POST("freshNews/cancelPraise")
    Observable<BaseResponse<Object>> cancelPraiseFreshNew(@Body PraiseFreshnewReqDto requestDto);

    /**
     * 更新用户信息
     */
    @POST("user/flushInfo")
    Observable<BaseResponse<FlushingoResponseDto>> flushInfo(@Body BasePostParam requestDto);

    /**
     * 关注好友
     */
    @POST("relation/follow")
    Observable<BaseResponse<Object>> follow(@Body FollowReqDto requestDto);

    /**
     * 获取好友列表
     */
    @POST("relation/getFriendList")
    Observable<BaseResponse<ContactInfo>> getFriendList(@Body BasePostParam requestDto);

    /**
     * 获取关注列表
     */
    @POST("relation/getFollowList")
    Observable<BaseResponse<ContactInfo>> getFollowList(@Body BasePostParam requestDto);

    /**
     * 获取黑名单列表
     */
    @POST("relation/getBlackList")
    Observable<BaseResponse<ContactInfo>> getBlackList(@Body BasePostParam requestDto);

    /**
     * 获取粉丝列表
     */
    @POST("relation/getFansList")
    Observable<BaseResponse<ContactInfo>> getFansList(@Body BasePostParam requestDto);

    /**
     * 移出黑名单
     */
    @POST("relation/unBlack")
    Observable<BaseResponse<Object>> unBlack(@Body FollowReqDto requestDto);

    /**
     * 钱包信息
     */
    @POST("wallet/info")
    Observable<BaseResponse<Object>> walletInfo(@Body BasePostParam requestDto);

    /**
     * 流水详情
     */
    @POST("wallet/userWalletFlowList")
    Observable<BaseResponse<Object>> walletFlowList(@Body WalletFlowListReqDto requestDto);

    /**
     * 用户列表
     */
    @POST("system/userList212")
    Observable<BaseResponse<Object>> userList212(@Body UserList212ReqDto requestDto);

    /**
     * 修改绑定帐号
     *
     */
    @POST("updateUserBindAccount")
    Observable<BaseResponse<Object>> updateBindAccount(@Body BindAccountReqDto requestDto);
    /**
     * 充值配置
     *
     */
    @POST("system/topUpConfig")
    Observable<BaseResponse<Object>> rechargeConfig(@Body BasePostParam requestDto);
    /**
     * 反馈
     *
     */
    @POST("system/userFeedback")
    Observable<BaseResponse<Object>> feedBack(@Body FeedBackReqDto requestDto);

    /**
     * vvphone
     */
    @POST("user/vvphone")
    Observable<BaseResponse<Object>> viocePhone(@Body ViocePhoneReqDto requestDto);
}
