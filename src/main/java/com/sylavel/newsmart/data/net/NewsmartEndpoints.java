/*
 * Declares the server's REST API for Retrofit 1. Each method's annotations give the HTTP verb and
 * path, and they set how each argument is sent: as a form field, a query parameter, a path
 * segment, a converted body or a multipart part. Retrofit generates the implementation. The
 * methods return plain types instead of taking callbacks, so each call runs synchronously on the
 * caller's thread. The interface is package-private, so only code in this package, such as
 * NewsmartApi, can call it.
 */
package com.sylavel.newsmart.data.net;

import com.sylavel.newsmart.data.models.activities.server.ServerActivitiesModel;
import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.answers.responses.AnswerResponseModel;
import com.sylavel.newsmart.data.models.articles.DictionaryModel;
import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.models.auth.AuthResponseModel;
import com.sylavel.newsmart.data.models.gcm.RegistrationTokenInfo;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.data.models.share.ShareModel;
import com.sylavel.newsmart.data.models.tests.LevelTestModel;
import com.sylavel.newsmart.data.models.tests.LevelTestProgressModel;
import com.sylavel.newsmart.data.models.tests.PlacementTestModel;
import com.sylavel.newsmart.data.models.tests.answers.TestUserAnswers;
import com.sylavel.newsmart.data.models.user.UserModel;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

interface NewsmartEndpoints {

	@POST("/api/users")
	@FormUrlEncoded
	UserModel signUp(
			@Field("email") String email,
			@Field("password") String password);

	@POST("/api/users/sign_in")
	@FormUrlEncoded
	UserModel signIn(
			@Field("email") String email,
			@Field("password") String password);

	/**
	 * Both overloads post to the same path. This one sends only the token field, and the next one
	 * adds email.
	 */
	@POST("/api/users/facebook")
	@FormUrlEncoded
	UserModel signInWithFacebook(
			@Field("token") String token);

	@POST("/api/users/facebook")
	@FormUrlEncoded
	UserModel signInWithFacebook(
			@Field("email") String email,
			@Field("token") String token);

	@DELETE("/api/users/sign_out")
	Void signOut();

	@POST("/api/users/password")
	@FormUrlEncoded
	Void restorePassword(
			@Field("email") String email);

	@Deprecated
	@POST("/api/invite_requests")
	@FormUrlEncoded
	AuthResponseModel requestInvite(
			@Field("content") String content);

	@GET("/api/user")
	UserModel getUser();

	/**
	 * updateUser and updateAvatar both PUT to /api/user. This one sends the whole UserModel as a
	 * converted body, and the other sends a single multipart avatar part.
	 */
	@PUT("/api/user")
	UserModel updateUser(
			@Body UserModel user
	);

	@Multipart
	@PUT("/api/user")
	UserModel updateAvatar(
			@Part("avatar") TypedFile avatar
	);

	@GET("/api/user/progress")
	UserProgressModel getUserProgress();

	/**
	 * Both activity overloads share this path. This one sends only limit, and the other adds
	 * period and last_id.
	 */
	@GET("/api/user/activities")
	ServerActivitiesModel getUserActivities(
			@Query("limit") int limit
	);

	@GET("/api/user/activities")
	ServerActivitiesModel getUserActivities(
			@Query("period") String period,
			@Query("last_id") long lastId,
			@Query("limit") int limit
	);

	/**
	 * The three article queries share one path, and the server can tell them apart only by the
	 * query keys that arrive: limit alone, after[date] with after[id] and limit, or before[date]
	 * with before[id].
	 */
	@GET("/api/articles")
	List<ServerArticleModel> getRecentArticles(
			@Query("limit") int limit
	);

	@GET("/api/articles")
	List<ServerArticleModel> getAfterArticles(
			@Query("after[date]") String afterDate,
			@Query("after[id]") long afterId,
			@Query("limit") int limit
	);

	@GET("/api/articles")
	List<ServerArticleModel> getBeforeArticles(
			@Query("before[date]") String beforeDate,
			@Query("before[id]") long beforeId
	);

	@GET("/api/articles/{id}")
	ServerArticleModel getArticle(
			@Path("id") long id
	);

	/**
	 * Liking and unliking use separate POST paths, and the article id fills the {id} segment.
	 */
	@POST("/api/articles/{id}/like")
	Response starArticle(
			@Path("id") long articleId,
			@Body String body
	);

	@POST("/api/articles/{id}/unlike")
	Response unstarArticle(
			@Path("id") long articleId,
			@Body String body
	);

	@GET("/api/articles/for_later")
	List<ServerArticleModel> getSavedForLaterArticles();

	@POST("/api/exercises/{id}/answer")
	AnswerResponseModel sendAnswer(
			@Path("id") long id,
			@Body BaseAnswerModel.BaseAnswerForServer answer
	);

	/**
	 * Both path segments come from the arguments, so translating "house" into "fr" requests
	 * /api/dictionary/house/fr, with Retrofit encoding each value for the URL.
	 */
	@GET("/api/dictionary/{word}/{lang}")
	DictionaryModel translate(
			@Path("word") String word,
			@Path("lang") String language
	);

	@GET("/api/placement_test")
	List<PlacementTestModel> getPlacementTest();

	/**
	 * The Response return type gives the caller the status and headers with no converted model, as
	 * in the other Response methods here.
	 */
	@PUT("/api/placement_test")
	Response syncPlacementTest(@Body TestUserAnswers userAnswers);

	@GET("/api/level_test")
	List<LevelTestModel> getLevelTest();

	@PUT("/api/level_test")
	LevelTestProgressModel syncLevelTest(@Body TestUserAnswers userAnswers);

	@POST("/api/android/push_notifications")
	Response sendRegistrationId(
			@Body RegistrationTokenInfo registrationTokenInfo
	);

	@POST("/api/shares")
	AnswerResponseModel createShare(
			@Body ShareModel shareModel
	);

	@GET("/api/shares")
	List<ShareModel> getShares();

}
