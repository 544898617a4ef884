/*
 * Exposes the app's server calls as static methods that forward to a single Retrofit-built
 * NewsmartEndpoints instance created when the class loads. Each method runs inside a block
 * synchronized on one shared lock, so at most one request passes through this class at a time and
 * callers on other threads wait. Most methods first leave a Crashlytics breadcrumb naming the
 * call, some with its arguments, at priority 4, Android's INFO level. The endpoint calls are
 * synchronous, so they block the calling thread, and any exception they throw reaches the caller
 * directly and releases the lock as it leaves.
 */
package com.sylavel.newsmart.data.net;

import com.crashlytics.android.Crashlytics;
import com.sylavel.newsmart.data.models.activities.server.ServerActivitiesModel;
import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.answers.responses.AnswerResponseModel;
import com.sylavel.newsmart.data.models.answers.responses.AnswerResponseWrapper;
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
import com.sylavel.newsmart.utils.Log;

import java.io.File;
import java.util.List;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class NewsmartApi {

	private static final String TAG = Log.getNormalizedTag(NewsmartApi.class);

	/**
	 * The shared monitor for every method. A new method that skips it could run a request
	 * alongside the others.
	 */
	private static final Object lock = new Object();
	/**
	 * Built once during class initialization and then reused by every call.
	 */
	private static NewsmartEndpoints sApi = NewsmartEndpointsConfigurator.configureNewsmartEndpoints();

	/**
	 * The private constructor leaves static use as the only way to call this class.
	 */
	private NewsmartApi() {}

	public static UserModel signUp(String email, String password) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sign_up");
			return sApi.signUp(email, password);
		}
	}

	public static UserModel signIn(String email, String password) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sign_in");
			return sApi.signIn(email, password);
		}
	}

	public static UserModel signInWithFacebook(String accessToken) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sign_in_with_facebook_with_access_token");
			return sApi.signInWithFacebook(accessToken);
		}
	}

	/**
	 * Sends the email along with the token to the same Facebook endpoint. The one-argument
	 * overload leaves the email field out.
	 */
	public static UserModel signInWithFacebook(String email, String accessToken) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sign_in_with_facebook");
			return sApi.signInWithFacebook(email, accessToken);
		}
	}

	public static void signOut() {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sign_out");
			sApi.signOut();
		}
	}

	public static void restorePassword(String email) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "restore_password");
			sApi.restorePassword(email);
		}
	}

	@Deprecated
	public static AuthResponseModel requestInvite(String message) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "request_invite");
			return sApi.requestInvite(message);
		}
	}

	public static UserModel getUser() {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_user");
			return sApi.getUser();
		}
	}

	public static UserModel updateUser(UserModel userModel) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "update_user");
			return sApi.updateUser(userModel);
		}
	}

	public static UserModel updateAvatar(File photo) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "update_avatar");
			return sApi.updateAvatar(new TypedFile("image/*", photo));
		}
	}

	public static UserProgressModel getUserProgress() {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_user_progress");
			return sApi.getUserProgress();
		}
	}

	public static ServerActivitiesModel getUserActivities(int limit) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_user_activities");
			return sApi.getUserActivities(limit);
		}
	}

	/**
	 * Passes the fixed period "old" together with lastId and limit to the same path that
	 * getUserActivities(limit) uses, so only those extra query parameters tell the two requests
	 * apart.
	 */
	public static ServerActivitiesModel getOldUserActivities(long lastId, int limit) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_old_user_activities");
			return sApi.getUserActivities("old", lastId, limit);
		}
	}

	public static List<ServerArticleModel> getRecentArticles(int limit) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_recent_articles");
			return sApi.getRecentArticles(limit);
		}
	}

	/**
	 * date and id are sent as the after[date] and after[id] keys, and unlike getBeforeArticles
	 * this request also sends a limit.
	 */
	public static List<ServerArticleModel> getAfterArticles(String date, long id, int limit) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_after_articles:[" + date + ", " + id + "]");
			return sApi.getAfterArticles(date, id, limit);
		}
	}

	public static List<ServerArticleModel> getBeforeArticles(String date, long id) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_before_articles:[" + date + ", " + id + "]");
			return sApi.getBeforeArticles(date, id);
		}
	}

	public static ServerArticleModel getArticle(long id) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_article:[" + id + "]");
			return sApi.getArticle(id);
		}
	}

	/**
	 * One flag chooses between the like and unlike endpoints, and each is sent the literal body
	 * "{}".
	 */
	public static void saveForLater(long articleId, boolean saveForLater) {
		synchronized (lock) {
			if (saveForLater) {
				Crashlytics.log(4, TAG, "star_article:[" + articleId + "]");
				sApi.starArticle(articleId, "{}");
			} else {
				Crashlytics.log(4, TAG, "unstar_article:[" + articleId + "]");
				sApi.unstarArticle(articleId, "{}");
			}
		}
	}

	public static List<ServerArticleModel> getStarredArticles() {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_starred_articles");
			return sApi.getSavedForLaterArticles();
		}
	}

	public static AnswerResponseWrapper sendAnswer(BaseAnswerModel answerModel) {
		synchronized (lock) {
			AnswerResponseModel answerResponseModel =
					sApi.sendAnswer(
							answerModel.getExerciseId(),
							answerModel.getServerEntity()
					);
			// This breadcrumb is written only after the request returns, so a request that throws
			// leaves no entry for this call.
			Crashlytics.log(4, TAG, "send_answer:[" + answerModel.getExerciseId() + ", " + answerModel.getServerEntity() + "]");
			// Pairs the server's reply with the answer that was sent, so the caller receives both
			// together.
			return new AnswerResponseWrapper(answerResponseModel, answerModel);
		}
	}

	public static DictionaryModel translate(String word, String lang) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "translate:[" + word + ", " + lang + "]");
			return sApi.translate(word, lang);
		}
	}

	public static List<PlacementTestModel> getPlacementTest() {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_placement_test");
			return sApi.getPlacementTest();
		}
	}

	public static void syncPlacementTest(TestUserAnswers userAnswers) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sync_placement_test:[" + userAnswers.toString() + "]");
			sApi.syncPlacementTest(userAnswers);
		}
	}

	public static List<LevelTestModel> getLevelTest() {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "get_level_test");
			return sApi.getLevelTest();
		}
	}

	public static LevelTestProgressModel syncLevelTest(TestUserAnswers userAnswers) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "sync_level_test:[" + userAnswers.toString() + "]");
			return sApi.syncLevelTest(userAnswers);
		}
	}

	public static AnswerResponseModel createShare(ShareModel share) {
		synchronized (lock) {
			Crashlytics.log(4, TAG, "create_share:[" + share.toString() + "]");
			return sApi.createShare(share);
		}
	}

	/**
	 * Neither this call nor sendRegistrationId writes a breadcrumb.
	 */
	public static List<ShareModel> getShares() {
		synchronized (lock) {
			return sApi.getShares();
		}
	}

	/**
	 * Returns the raw Retrofit Response instead of a converted model.
	 */
	public static Response sendRegistrationId(RegistrationTokenInfo registrationTokenInfo) {
		synchronized (lock) {
			return sApi.sendRegistrationId(registrationTokenInfo);
		}
	}

}
