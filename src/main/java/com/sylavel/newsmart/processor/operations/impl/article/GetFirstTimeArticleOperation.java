/*
 * Builds the first-run article from the bundled asset json/initial_article.json instead of the
 * network. It goes through the base pipeline, so its exercise targets are marked in the text, but
 * persistArticles is a no-op and nothing is stored. postProcessArticles packs the exercises into a
 * MatrixCursor and keeps it with the article in mResult, and finishWork sends that pair as the
 * result.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.Context;
import android.database.MatrixCursor;
import android.util.Pair;

import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.models.exercise.ServerExerciseModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetFirstTimeArticleOperation extends BaseGetArticlesOperation<Pair<ServerArticleModel, MatrixCursor>> {

    private static final String TAG = Log.getNormalizedTag(GetFirstTimeArticleOperation.class);

    /**
     * Set by postProcessArticles and read by finishWork, which doAuthWork calls afterwards.
     */
    private Pair<ServerArticleModel, MatrixCursor> mResult;

    public GetFirstTimeArticleOperation(Context context) {
        super(context);
    }

    @Override
    protected List<ServerArticleModel> getArticleModels() {
        List<ServerArticleModel> result = null;
        try {
            result = new ArrayList<>(1);
            String articleJson = StringUtils.convertStreamToString(mContext.getAssets().open("json/initial_article.json"));
            ServerArticleModel article = GsonUtil.getGsonParser().fromJson(articleJson, ServerArticleModel.class);
            result.add(article);
        } catch (JustThrowable | IOException e) {
            e.printStackTrace();
            Log.c(e);
            sendError(new JustThrowable());
            result = null;
        }
        return result;
    }

    @Override
    protected void postProcessArticles(List<ServerArticleModel> articles) {
        // Only the first article is used; on success getArticleModels puts exactly one in the
        // list.
        ServerArticleModel articleModel = articles.get(0);
        List<ServerExerciseModel> serverExerciseModels = articleModel.getExercises();
        // The column names here and the addRow values below must stay in the same order, fourteen
        // each.
        MatrixCursor exercisesCursor = new MatrixCursor(new String[]{
                "_id",
                "article_id",
                "position_paragraph",
                "position_start",
                "position_end",
                "target",
                "points",
                "type",
                "if_correct",
                "if_incorrect",
                "section",
                "answer",
                "question",
                "video_timestamp",
        });

        // For an article with content, sanitizeExercises has already dropped exercises whose type
        // or section is null, so the get() calls below reach a value.
        for (ServerExerciseModel exerciseModel : serverExerciseModels) {
            // article_id is whatever the JSON held, because persistArticle, which sets it, is
            // skipped here.
            exercisesCursor.addRow(new Object[]{
                    exerciseModel.getId(),
                    exerciseModel.getArticleId(),
                    exerciseModel.getPositionParagraph(),
                    exerciseModel.getPositionStart(),
                    exerciseModel.getPositionEnd(),
                    exerciseModel.getTarget(),
                    exerciseModel.getPoints(),
                    exerciseModel.getType().get(),
                    exerciseModel.getIfCorrect(),
                    exerciseModel.getIfIncorrect(),
                    exerciseModel.getSection().get(),
                    exerciseModel.getSerializedAnswer(),
                    exerciseModel.getQuestion(),
                    exerciseModel.getVideoTimestamp(),
            });
        }
        mResult = new Pair<>(articleModel, exercisesCursor);
    }


    @Override
    protected void finishWork() {
        sendResult(mResult);
        finish();
    }

    @Override
    protected void persistArticles(List<ServerArticleModel> articles) {
        // no-op
    }
}
