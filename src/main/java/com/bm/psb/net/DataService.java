/*
 * Each public method packs its arguments into a form map, picks the Gson type for the reply, and
 * hands both to getData. getData posts on a new thread and parses the body into a BaseBean;
 * getHandler turns that bean into one Message for the caller's Handler. Requests share no state
 * besides the constant types. Replies to overlapping calls can therefore arrive in either order,
 * and receivers tell them apart only by the sign in obj.
 */
package com.bm.psb.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.psb.bean.AlbumDetail;
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.bean.ArtistDetailBean;
import com.bm.psb.bean.AttenUserInfo;
import com.bm.psb.bean.BannerBean;
import com.bm.psb.bean.BaseBean;
import com.bm.psb.bean.CollocationBean;
import com.bm.psb.bean.Comment;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.FansInfo;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.MessageListItem;
import com.bm.psb.bean.MyMusicTypeInfo;
import com.bm.psb.bean.PblDetail;
import com.bm.psb.bean.ProductCollect;
import com.bm.psb.bean.ProductCollectBean;
import com.bm.psb.bean.ProductInfo;
import com.bm.psb.bean.SeachBean;
import com.bm.psb.bean.SeachBeanRe;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.bean.Taobaobean;
import com.bm.psb.bean.TrackInfoSongShan;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.bean.UserType;
import com.bm.psb.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有接口请求. 每个请求在新线程里 POST 到 StaticField.SITE_CUSTOMS + 接口名, 结果只通过 handler 返回:
 * obj 为接口名 (sign), result 为 "1" 时 what 为 1, 否则为 0. 数据放在 "result", 另有 "msg"、"total"、"result_OTHER".
 */
public class DataService {
	/** 不读取 data 的接口 */
	private static final Type NONE = new TypeToken<BaseBean<Object>>() {}.getType();
	/**
	 * LOGIN, ALBUMS, TRACKS, COMMENTS and USERS are reused by several calls. The anonymous
	 * TypeToken subclass keeps the list element type that erasure would drop, so Gson builds these
	 * bean classes instead of generic maps.
	 */
	private static final Type LOGIN = new TypeToken<BaseBean<ArrayList<LoginInfo>>>() {}.getType();
	private static final Type ALBUMS = new TypeToken<BaseBean<ArrayList<AlbumItem>>>() {}.getType();
	private static final Type TRACKS = new TypeToken<BaseBean<ArrayList<DataTrack>>>() {}.getType();
	private static final Type COMMENTS = new TypeToken<BaseBean<ArrayList<Comment>>>() {}.getType();
	private static final Type USERS = new TypeToken<BaseBean<ArrayList<UserByIdInfo>>>() {}.getType();

	/**
	 * Created lazily by getInstance; the object holds no per-request state.
	 */
	private static DataService instance;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DataService() {
	}

	/**
	 * Synchronized so that two threads calling for the first time at once still share one
	 * instance.
	 */
	public static synchronized DataService getInstance() {
		if (instance == null) {
			instance = new DataService();
		}
		return instance;
	}

	/** 注册 */
	public void UserRegister(Handler handler, HashMap<String, String> params) {
		// The caller-built map is posted as is. With NONE, only result and msg matter to the
		// receiver.
		getData(handler, "UserRegister", NONE, params);
	}

	/** 登录 */
	public void DoLogin(Handler handler, String loginId, String userPassword, String longitude, String latitude) {
		// The reply data parses as an ArrayList of LoginInfo, so a single user still arrives
		// inside a list under "result".
		getData(handler, "DoLogin", LOGIN, params("loginId", loginId, "userPassword", userPassword,
				"longitude", longitude, "latitude", latitude));
	}

	/** 第三方登录, userPhoto 为头像的base64 */
	public void ThirdDoLogin(Handler handler, String loginId, String thirdType, String nickName, String userPhoto,
			String sex, double longitude, double latitude, String channelId) {
		// The coordinates go out as String.valueOf text, so 116.4 becomes "116.4". This call
		// shares the LOGIN type with DoLogin, so both replies reach the handler in the same shape.
		getData(handler, "ThirdDoLogin", LOGIN, params("loginId", loginId, "thirdType", thirdType,
				"nickName", nickName, "userPhoto", userPhoto, "sex", sex, "longitude", String.valueOf(longitude),
				"latitude", String.valueOf(latitude), "channelId", channelId));
	}

	/** 淘宝头像 */
	public void getTaobaoPhoto(Handler handler, String loginId) {
		// A fresh TypeToken is built on every call here, and the data is one object rather than a
		// list.
		getData(handler, "getTaobaoPhoto", new TypeToken<BaseBean<Taobaobean>>() {}.getType(),
				params("loginId", loginId));
	}

	/** 找回密码 */
	public void ForgotPassword(Handler handler, String loginId) {
		getData(handler, "ForgotPassword", NONE, params("loginId", loginId));
	}

	/** 修改密码 */
	public void UpdatePassword(Handler handler, String userId, String oldPassword, String newPassword) {
		getData(handler, "UpdatePassword", NONE, params("userId", userId, "oldPassword", oldPassword,
				"newPassword", newPassword));
	}

	/** 用户信息, otherUserId 为 "0" 时是自己 */
	public void GetUserById(Handler handler, String userId, String otherUserId) {
		// The USERS list type is shared with GetNearbyUserList, so both deliver an ArrayList of
		// UserByIdInfo.
		getData(handler, "GetUserById", USERS, params("userId", userId, "otherUserId", otherUserId));
	}

	/** 修改个人资料 */
	public void ChangeUserInfo(Handler handler, HashMap<String, String> params) {
		getData(handler, "ChangeUserInfo", NONE, params);
	}

	/** 用户类型列表, 第二个参数不发送 */
	public void GetUserType(Handler handler, String type) {
		// params() with no pairs yields an empty map, so the POST carries no form fields.
		getData(handler, "GetUserType", new TypeToken<BaseBean<ArrayList<UserType>>>() {}.getType(),
				params());
	}

	/** 设置用户类型 */
	public void SetUsertype(Handler handler, String userId, String userTypeId) {
		getData(handler, "SetUsertype", NONE, params("userId", userId, "userTypeId", userTypeId));
	}

	/** 音乐风格 */
	public void GetMusicStyleInfo(Handler handler, String userId) {
		getData(handler, "GetMusicStyleInfo", new TypeToken<BaseBean<ArrayList<MyMusicTypeInfo>>>() {}.getType(),
				params("userId", userId));
	}

	/** 修改音乐风格, 两个逗号分隔的列表 */
	public void ChangeMusicStyle(Handler handler, String musicStyleName, String musicStyleVideo, String userId) {
		// Both style arguments pass through unchanged; joining the values with commas is up to the
		// caller.
		getData(handler, "ChangeMusicStyle", NONE, params("musicStyleName", musicStyleName,
				"musicStyleVideo", musicStyleVideo, "userId", userId));
	}

	/** 提交测试结果 */
	public void UpdateUserTestResult(Handler handler, String channelId, String userId, String sex, String year,
			String genre, String color, String style) {
		getData(handler, "UpdateUserTestResult", NONE, params("channelId", channelId, "userId", userId,
				"sex", sex, "year", year, "genre", genre, "color", color, "style", style));
	}

	/** 轮播图 */
	public void GetBanner(Handler handler, String type) {
		// The sign is the server path slide_list, not the method name, so receivers must compare
		// obj with "slide_list".
		getData(handler, "slide_list", new TypeToken<BaseBean<ArrayList<BannerBean>>>() {}.getType(),
				params("type", type));
	}

	/** 新专辑, sign 带页码 */
	public void GetNewAlbum(Handler handler, int page) {
		// The page goes both into the sign and into the key field. Page 2 posts to the site prefix
		// plus "new_album&key=2", and the handler gets that same string as obj, so receivers must
		// build it with the same page to match.
		getData(handler, "new_album&key=" + page, ALBUMS, params("key", String.valueOf(page)));
	}

	/** 专辑详情 */
	public void GetAlbumInfoById(Handler handler, String userId, String albumId) {
		// AlbumDetail is parsed as a single object, not a list.
		getData(handler, "GetAlbumInfoById", new TypeToken<BaseBean<AlbumDetail>>() {}.getType(),
				params("userId", userId, "albumId", albumId));
	}

	/** 歌手介绍 */
	public void ArtistIntroduction(Handler handler, String singId) {
		// artist_introduction and artist_other_album are server path names, and obj carries them
		// in that form.
		getData(handler, "artist_introduction", new TypeToken<BaseBean<ArtistDetailBean>>() {}.getType(),
				params("singId", singId));
	}

	/** 歌手的其他专辑 */
	public void ArtistOtherAlbum(Handler handler, String singId) {
		getData(handler, "artist_other_album", ALBUMS, params("singId", singId));
	}

	/** 搜索联想词 */
	public void GetSearchKeyword(Handler handler, String keyword) {
		// The suggestion reply is a list of SeachBeanRe. The full search below uses
		// artist_album_track with SeachBean, so the two signs differ only by the get_ prefix.
		getData(handler, "get_artist_album_track", new TypeToken<BaseBean<ArrayList<SeachBeanRe>>>() {}.getType(),
				params("keyword", keyword));
	}

	/** 搜索, type "0" 全部 "1" 歌手 "2" 专辑 "3" 单曲 */
	public void GetSearchDateBy2(Handler handler, String keyword, int rowIndex, int rowCount, String type,
			String art, String alb, String tra) {
		// rowIndex and rowCount are sent as decimal text, for example 0 and 20 become "0" and
		// "20"; art, alb and tra pass through unchanged.
		getData(handler, "artist_album_track", new TypeToken<BaseBean<ArrayList<SeachBean>>>() {}.getType(),
				params("keyword", keyword, "rowIndex", String.valueOf(rowIndex), "rowCount", String.valueOf(rowCount),
						"type", type, "art", art, "alb", alb, "tra", tra));
	}

	/** 播放次数 */
	public void UpdatetrackBroadcast(Handler handler, String trackId, String albumId, String userId) {
		getData(handler, "UpdatetrackBroadcast", NONE, params("trackId", trackId, "albumId", albumId,
				"userId", userId));
	}

	/** 歌单列表, otherUserId 为 "0" 时是自己的 */
	public void GetMySongsShanInfo(Handler handler, String userId, String otherUserId) {
		getData(handler, "GetMySongsShanInfo", new TypeToken<BaseBean<ArrayList<SongsShanBean>>>() {}.getType(),
				params("userId", userId, "otherUserId", otherUserId));
	}

	/** 新建歌单 */
	public void CreateSongshan(Handler handler, String userId, String songshanName, String trackId) {
		getData(handler, "CreateSongshan", NONE, params("userId", userId, "songshanName", songshanName,
				"trackId", trackId));
	}

	/** 添加到歌单 */
	public void InsertSingList(Handler handler, String userId, String songshanId, String trackId) {
		getData(handler, "InsertSingList", NONE, params("userId", userId, "songshanId", songshanId,
				"trackId", trackId));
	}

	/** 歌单里的歌曲 */
	public void GetSingList(Handler handler, String userId, String songshanId, String page) {
		// page is already a String here and is posted as given, unlike the int page converted in
		// GetCollectSing.
		getData(handler, "GetSingList", new TypeToken<BaseBean<ArrayList<TrackInfoSongShan>>>() {}.getType(),
				params("userId", userId, "songshanId", songshanId, "page", page));
	}

	/** 播放整个歌单 */
	public void GetSongshanBroadcast(Handler handler, String userId, String songshanId) {
		// Uses TRACKS, the same shape GetCollectSing returns, so one list of DataTrack handling
		// fits both.
		getData(handler, "GetSongshanBroadcast", TRACKS, params("userId", userId, "songshanId", songshanId));
	}

	/** 删除歌单 */
	public void DeleteSongshan(Handler handler, String songshanId) {
		getData(handler, "DeleteSongshan", NONE, params("songshanId", songshanId));
	}

	/** 清空歌单 */
	public void DeleteSongshanAllSing(Handler handler, String songshanId) {
		getData(handler, "DeleteSongshanAllSing", NONE, params("songshanId", songshanId));
	}

	/** 从歌单删除一首 */
	public void DeleteSongshanListSing(Handler handler, String songshanId, String trackId) {
		getData(handler, "DeleteSongshanListSing", NONE, params("songshanId", songshanId, "trackId", trackId));
	}

	/** 歌单改名 */
	public void UpdateSongshan(Handler handler, String songshanId, String songshanName) {
		getData(handler, "UpdateSongshan", NONE, params("songshanId", songshanId, "songshanName", songshanName));
	}

	/** 发布歌单 */
	public void InsertReleaseSongshan(Handler handler, String songshanId, String userId) {
		getData(handler, "InsertReleaseSongshan", NONE, params("songshanId", songshanId, "userId", userId));
	}

	/** 收藏歌曲 */
	public void InsertSingCollect(Handler handler, String userId, String trackId) {
		getData(handler, "InsertSingCollect", NONE, params("userId", userId, "trackId", trackId));
	}

	/** 取消收藏歌曲 */
	public void DeleteSingCollect(Handler handler, String userId, String trackId) {
		getData(handler, "DeleteSingCollect", NONE, params("userId", userId, "trackId", trackId));
	}

	/** 收藏的歌曲, 带 total */
	public void GetCollectSing(Handler handler, String userId, int page) {
		// The page is converted with String.valueOf. The server's total, when present, reaches the
		// handler as a separate "total" string for paging.
		getData(handler, "GetCollectSing", TRACKS, params("userId", userId, "page", String.valueOf(page)));
	}

	/** 收藏专辑 */
	public void InsertAlbumTrack(Handler handler, String userId, String albumId) {
		getData(handler, "InsertAlbumTrack", NONE, params("userId", userId, "albumId", albumId));
	}

	/** 取消收藏专辑 */
	public void DeleteAlbumTrack(Handler handler, String userId, String albumId) {
		// The method name and the sign differ: the server path is DeleteAlbum, and obj carries
		// that string.
		getData(handler, "DeleteAlbum", NONE, params("userId", userId, "albumId", albumId));
	}

	/** 歌单评论 */
	public void GetSongshanCommentInfo(Handler handler, String songshanId, String userId, int page) {
		// The five comment list calls share the COMMENTS type and differ only in sign and id key,
		// so a screen listening to several of them must branch on obj.
		getData(handler, "GetSongshanCommentInfo", COMMENTS, params("songshanId", songshanId, "userId", userId,
				"page", String.valueOf(page)));
	}

	/** 专辑评论 */
	public void GetAlbumCommentInfo(Handler handler, String albumId, String userId, int page) {
		getData(handler, "GetAlbumCommentInfo", COMMENTS, params("albumId", albumId, "userId", userId,
				"page", String.valueOf(page)));
	}

	/** 歌曲评论 */
	public void GetSongComment(Handler handler, String trackId, String userId, int page) {
		getData(handler, "GetSongComment", COMMENTS, params("trackId", trackId, "userId", userId,
				"page", String.valueOf(page)));
	}

	/** 杂志评论 */
	public void GetMagazineCommentInfo(Handler handler, String magazineId, String userId, int page) {
		getData(handler, "GetMagazineCommentInfo", COMMENTS, params("magazineId", magazineId, "userId", userId,
				"page", String.valueOf(page)));
	}

	/** 播放页的歌曲评论 */
	public void GetTopSongComment(Handler handler, String trackId, String userId, int page) {
		getData(handler, "GetTopSongComment", COMMENTS, params("trackId", trackId, "userId", userId,
				"page", String.valueOf(page)));
	}

	/** 评论歌单; commentId 为 "0" 或空时是一级评论 */
	public void InsertSongshanComment(Handler handler, String songshanId, String userId, String content,
			String toUserId, String toUserName, String commentId) {
		// The four comment inserts send userId, content, toUserId, toUserName and commentId alike
		// and differ only in the first key and the sign; the reply data is not parsed.
		getData(handler, "InsertSongshanComment", NONE, params("songshanId", songshanId, "userId", userId,
				"content", content, "toUserId", toUserId, "toUserName", toUserName, "commentId", commentId));
	}

	/** 评论专辑 */
	public void InsertAlbumComment(Handler handler, String albumId, String userId, String content,
			String toUserId, String toUserName, String commentId) {
		getData(handler, "InsertAlbumComment", NONE, params("albumId", albumId, "userId", userId,
				"content", content, "toUserId", toUserId, "toUserName", toUserName, "commentId", commentId));
	}

	/** 评论歌曲 */
	public void InsertSongComment(Handler handler, String trackId, String userId, String content,
			String toUserId, String toUserName, String commentId) {
		getData(handler, "InsertSongComment", NONE, params("trackId", trackId, "userId", userId,
				"content", content, "toUserId", toUserId, "toUserName", toUserName, "commentId", commentId));
	}

	/** 评论杂志 */
	public void InsertComment(Handler handler, String magazineId, String userId, String content,
			String toUserId, String toUserName, String commentId) {
		getData(handler, "InsertComment", NONE, params("magazineId", magazineId, "userId", userId,
				"content", content, "toUserId", toUserId, "toUserName", toUserName, "commentId", commentId));
	}

	/** 关注的人, otherUserId 为空时是自己的 */
	public void GetAttentInfo(Handler handler, String userId, String otherUserId, int page) {
		getData(handler, "GetAttentInfo", new TypeToken<BaseBean<ArrayList<AttenUserInfo>>>() {}.getType(),
				params("userId", userId, "otherUserId", otherUserId, "page", String.valueOf(page)));
	}

	/** 粉丝, "result" 为整个 FansInfo */
	public void GetFansInfo(Handler handler, String userId, int page) {
		// Passing FansInfo.class instead of a TypeToken switches getData to its whole-body branch,
		// so the BaseBean data field is never read for this call.
		getData(handler, "GetFansInfo", FansInfo.class, params("userId", userId, "page", String.valueOf(page)));
	}

	/** 关注 */
	public void InsertAttent(Handler handler, String userId, String toUserId) {
		// InsertAttent and DeleteAttent post the same two fields and differ only in sign.
		getData(handler, "InsertAttent", NONE, params("userId", userId, "toUserId", toUserId));
	}

	/** 取消关注 */
	public void DeleteAttent(Handler handler, String userId, String toUserId) {
		getData(handler, "DeleteAttent", NONE, params("userId", userId, "toUserId", toUserId));
	}

	/** 附近的人, keyword 为空时按位置 */
	public void GetNearbyUserList(Handler handler, String userId, String keyword, double longitude, double latitude) {
		// The coordinates go out as String.valueOf(double), so 0.0 is sent as "0.0" rather than
		// left empty.
		getData(handler, "GetNearbyUserList", USERS, params("userId", userId, "keyword", keyword,
				"longitude", String.valueOf(longitude), "latitude", String.valueOf(latitude)));
	}

	/** 消息列表 */
	public void GetMessageList(Handler handler, String userId) {
		getData(handler, "GetMessageList", new TypeToken<BaseBean<ArrayList<MessageListItem>>>() {}.getType(),
				params("userId", userId));
	}

	/** 搭配列表, type "0" 全部 "1" 男 "2" 女 */
	public void GetCollocation(Handler handler, int page, String type) {
		// page is sent as decimal text; type is the string code given by the caller.
		getData(handler, "GetCollocation", new TypeToken<BaseBean<ArrayList<CollocationBean>>>() {}.getType(),
				params("page", String.valueOf(page), "type", type));
	}

	/** 商品详情 */
	public void GetProductInfoNew(Handler handler, String userId, String albumId) {
		// The sign is GetProductInfo, not the method name, and the data is a list of ProductInfo.
		getData(handler, "GetProductInfo", new TypeToken<BaseBean<ArrayList<ProductInfo>>>() {}.getType(),
				params("userId", userId, "albumId", albumId));
	}

	/** 收藏搭配 */
	public void AddCollectProduct(Handler handler, String userId, String collocationId) {
		// The reply data is one ProductCollect object, unlike the list returned by
		// GetUserCollocation_of.
		getData(handler, "Add_UserCollocation_of", new TypeToken<BaseBean<ProductCollect>>() {}.getType(),
				params("userId", userId, "collocationId", collocationId));
	}

	/** 取消收藏搭配 */
	public void DelCollectProduct(Handler handler, String userId, String collocationOfId) {
		// Removal takes collocationOfId, a different key from the collocationId sent when adding.
		getData(handler, "Del_UserCollocation_of", NONE, params("userId", userId, "collocationOfId", collocationOfId));
	}

	/** 收藏的搭配, 带 total */
	public void GetUserCollocationOf(Handler handler, String userId, int page) {
		getData(handler, "GetUserCollocation_of", new TypeToken<BaseBean<ArrayList<ProductCollectBean>>>() {}.getType(),
				params("userId", userId, "page", String.valueOf(page)));
	}

	/** 商品点击数 */
	public void UserProductCount(Handler handler, String userId, String productId) {
		getData(handler, "UserProductCount", NONE, params("userId", userId, "productId", productId));
	}

	/** 首页猜你喜欢 */
	public void GetUserPush(Handler handler, String userId, String channelId, String page) {
		// The sign get_user_push differs from the method name; page is posted as the given String.
		getData(handler, "get_user_push", new TypeToken<BaseBean<ArrayList<PblDetail>>>() {}.getType(),
				params("userId", userId, "channelId", channelId, "page", page));
	}

	/** 绑定推送设备, baiduUserId 为百度的用户id */
	public void AndroidUpdateDevNum(Handler handler, String userId, String baiduAppId, String baiduUserId,
			String channelId) {
		// All four ids go out as given, and the reply data is not read.
		getData(handler, "AndroidUpdateDevNum", NONE, params("userId", userId, "baiduAppId", baiduAppId,
				"baiduUserId", baiduUserId, "channelId", channelId));
	}

	/** 用拍币购买会员, type "1" 收藏家 "2" 唱片行老板 */
	public void Buycurrencyracket(Handler handler, String userId, String type) {
		getData(handler, "Buycurrencyracket", NONE, params("userId", userId, "type", type));
	}

	/** 分享奖励拍币 */
	public void ShareSongshan(Handler handler, String userId, String money) {
		getData(handler, "ShareSongshan", NONE, params("userId", userId, "money", money));
	}

	/** 意见反馈 */
	public void InsertFeedBack(Handler handler, String userId, String content) {
		getData(handler, "InsertFeedBack", NONE, params("userId", userId, "content", content));
	}

	/** 键值依次排列 */
	private HashMap<String, String> params(String... keyValues) {
		// Reads pairs two at a time: params("a","1","b","2") gives {a=1, b=2}. An odd count throws
		// ArrayIndexOutOfBoundsException at the unpaired key, and a repeated key keeps its last
		// value.
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/**
	 * 在新线程里请求 sign 接口并按 type 解析, 结果发给 handler (在 handler 的线程里处理).
	 * type 为 FansInfo.class 时整个返回解析为 FansInfo 放在 "result".
	 */
	private void getData(final Handler handler, final String sign, final Type type,
			final HashMap<String, String> params) {
		// Each call starts its own thread, so several requests can run at once and their messages
		// reach the handler in completion order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null unless the status check and the parsing both succeed; getHandler
				// turns null into the network-failure message.
				BaseBean<Object> baseBean = null;
				// Blocking POST to the site prefix plus sign, so a sign carrying query text, such
				// as new_album&key=2, extends the URL.
				ResponseEntity res = FastHttp.post(StaticField.SITE_CUSTOMS + sign, params);
				// Only status 0 leads to parsing; any other status leaves baseBean null.
				if (res.getStatus() == 0) {
					String context = res.getContentAsString();
					Tools.Log("data", "url ====== " + sign + "\n context ====== " + context);
					// A new Gson per request, so nothing is shared between the worker threads.
					Gson gson = new Gson();
					try {
						// Reference comparison: only the exact FansInfo.class object passed by
						// GetFansInfo takes this branch.
						if (type == FansInfo.class) {
							// The body is parsed twice: first as a BaseBean with untyped data to
							// get result, msg and total, then whole as FansInfo. The FansInfo
							// replaces data, so "result" holds the complete FansInfo.
							baseBean = gson.fromJson(context, NONE);
							baseBean.setData(gson.fromJson(context, FansInfo.class));
						} else {
							baseBean = gson.fromJson(context, type);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure lands here, including an empty body: fromJson returns
						// null, so setData throws. Each such failure is then reported the same way
						// as a network failure.
						baseBean = null;
					}
				}
				// Runs on the worker thread; sendMessage hands the bean's outcome over to the
				// handler's own thread.
				getHandler(handler, baseBean, sign);
			}
		}).start();
	}

	/** 同 MessageService: 成功时 "result"、"msg" 以及有值时的 "total"、"result_OTHER"; 失败时只有 "msg" */
	private void getHandler(Handler handler, BaseBean<?> baseBean, String sign) {
		// what starts at 0 and becomes 1 only for result "1", while obj carries the sign in every
		// case.
		Message message = new Message();
		message.what = 0;
		message.obj = sign;
		Bundle bundle = new Bundle();
		// Three outcomes: success, a known error result, or no bean at all.
		if (baseBean != null) {
			String result = baseBean.getResult();
			if (Tools.judgeStringEquals(result, "1")) {
				message.what = 1;
				// data must be Serializable for this cast to pass. A null data is stored as null,
				// so receivers must check "result" before use, above all for NONE calls.
				bundle.putSerializable("result", (Serializable) baseBean.getData());
				bundle.putSerializable("msg", baseBean.getMsg());
				// total is added only when Tools.isNull says it has a value, such as "35" for a
				// paged list; a missing key reads back from the Bundle as null.
				if (!Tools.isNull(baseBean.getTotal())) {
					bundle.putString("total", baseBean.getTotal());
				}
				// dtSimal is copied under "result_OTHER" only when the list is not empty.
				if (!Tools.isEmptyList(baseBean.getDtSimal())) {
					bundle.putSerializable("result_OTHER", baseBean.getDtSimal());
				}
			} else if (Tools.judgeStringEquals(result, "0") || Tools.judgeStringEquals(result, "2")
					|| Tools.judgeStringEquals(result, "3") || Tools.judgeStringEquals(result, "4")) {
				// For results 0, 2, 3 and 4 only the server's msg is passed. Any other value, such
				// as "5", sends what 0 with an empty bundle.
				bundle.putString("msg", baseBean.getMsg());
			}
		} else {
			// No bean means either a status other than 0 or a parse failure; the receiver gets the
			// same fixed msg for both.
			bundle.putString("msg", "网络连接失败");
		}
		message.setData(bundle);
		// handler must not be null; sendMessage queues the message for the handler's looper
		// thread.
		handler.sendMessage(message);
	}
}
