/*
 * Fetches a batch of server articles and mirrors them into the app's content provider. doAuthWork
 * runs a fixed pipeline: getArticleModels from the subclass, adjustArticles to mark each exercise
 * target inside the article text, persistArticles to write articles, read-next articles, exercises
 * and user answers, postProcessArticles for subclass cleanup, a change notification on the typed
 * URI, and finishWork to send the result. Subclasses pick the source and, through
 * getTypedContentUri and buildTypedUriById, a second table each article is also written to; both
 * must be non-null for that table to be used.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sylavel.newsmart.data.models.answers.ServerUserAnswerModel;
import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.models.exercise.ServerExerciseModel;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StorageUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;

public abstract class BaseGetArticlesOperation<T> extends AuthOperation<T> {

    private static final String TAG = Log.getNormalizedTag(BaseGetArticlesOperation.class);

    protected static final int LIMIT_ARTICLES = 10;

    public BaseGetArticlesOperation(Context context) {
        super(context);
    }

    @Override
    protected void doAuthWork() throws RetrofitError, JustThrowable {
        try {
            List<ServerArticleModel> articleModels = getArticleModels();
            adjustArticles(articleModels);
            persistArticles(articleModels);
            postProcessArticles(articleModels);
            // Only a subclass with a typed URI causes a notification; with the default null
            // nothing is notified here.
            Uri typedContentUri = getTypedContentUri();
            if (typedContentUri != null) {
                mContext.getContentResolver().notifyChange(typedContentUri, null);
            }
            finishWork();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The default sends null, which fits the Void operations; a subclass with a real result
     * overrides this.
     */
    protected void finishWork() {
        sendResult(null);
        finish();
    }

    protected void postProcessArticles(List<ServerArticleModel> articles) {
        // no-op
    }


    protected void adjustArticles(List<ServerArticleModel> articles) throws JustThrowable {
        for (ServerArticleModel model : articles) {
            // Empty content has no text to mark, so its exercises skip sanitizing and keep their
            // positions.
            if (TextUtils.isEmpty(model.getContent())) {
                continue;
            } else {
                // Positions are snapshotted after sanitizing, so a failure below can put them
                // back.
                List<ServerExerciseModel> exercises = new ArrayList<>();
                List<int[]> positions = new ArrayList<>();
                try {
                    sanitizeExercises(model.getExercises());
                    for (ServerExerciseModel exercise : model.getExercises()) {
                        exercises.add(exercise);
                        positions.add(new int[]{exercise.getPositionStart(), exercise.getPositionEnd()});
                    }
                    adjustExercises(model);
                } catch (Exception e) {
                    for (int i = 0; i < exercises.size(); i++) {
                        exercises.get(i).setPositionStart(positions.get(i)[0]);
                        exercises.get(i).setPositionEnd(positions.get(i)[1]);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    // Drops exercises without target, type or section, or with an empty range
    private void sanitizeExercises(List<ServerExerciseModel> exerciseModels) {
        // Removes through the iterator so the model's own list shrinks while it is walked;
        // removing inside a for-each would throw ConcurrentModificationException.
        Iterator<ServerExerciseModel> iter = exerciseModels.iterator();
        while (iter.hasNext()) {
            ServerExerciseModel exerciseModel = iter.next();

            if (exerciseModel.getTarget() == null) {
                iter.remove();
                continue;
            }

            if (exerciseModel.getType() == null) {
                iter.remove();
                continue;
            }

            if (exerciseModel.getSection() == null) {
                iter.remove();
                continue;
            }

            // Start and end both 0 counts as unset, and equal start and end marks nothing; e.g.
            // 5..5 is dropped while 0..4 is kept.
            if ((exerciseModel.getPositionStart() == 0 && exerciseModel.getPositionEnd() == 0)
                    || exerciseModel.getPositionStart() == exerciseModel.getPositionEnd()) {
                iter.remove();
            }
        }
    }

    /**
     * Separator between paragraphs in article content; splitParagraphs splits on the same text as
     * a regex and concatParagraphs puts it back.
     */
    private static final String PARAGRAPHS_ORIGINAL_DELIMITER = "\r\n\r\n";

    private void adjustExercises(ServerArticleModel model) {
        List<ServerExerciseModel> exerciseModels = model.getExercises();
        // The inner loop breaks at the first exercise from a later paragraph, so it relies on this
        // sort keeping each paragraph's exercises together in ascending paragraph order.
        Collections.sort(exerciseModels);

        String content = model.getContent();

        StringBuilder[] paragraphs = splitParagraphs(content);

        for (ServerExerciseModel exerciseModel : exerciseModels) {
            int posStart = exerciseModel.getPositionStart();
            int posEnd = exerciseModel.getPositionEnd();


            int posParagraph = exerciseModel.getPositionParagraph();

            // wrap the exercise target in non-breaking spaces
            StringBuilder builder = paragraphs[posParagraph];
            builder.insert(posStart, '\u00A0');
            // posEnd + 1 because the first insertion already pushed the target one character
            // right.
            builder.insert(posEnd + 1, '\u00A0');

            exerciseModel.setPositionStart(posStart + 1);
            exerciseModel.setPositionEnd(posEnd + 1);

            // Exercises of earlier paragraphs fail the >= test and are passed over without
            // breaking.
            for (ServerExerciseModel sub : exerciseModels) {//compare exercises
                //shift later exercises of the same paragraph by the two inserted characters
                if (sub.getPositionParagraph() >= posParagraph) {
                    if (sub.getPositionParagraph() > posParagraph) {
                        break;
                    }
                    //if the other exercise is not the current editing element
                    if (sub.getId() != exerciseModel.getId()) {
                        int subPosStart = sub.getPositionStart();
                        int subPosEnd = sub.getPositionEnd();

                        // Only exercises starting after the current one shift by two, since both
                        // inserted characters lie before them; those starting at or before
                        // posStart keep their offsets.
                        if (subPosStart > posStart) {
                            sub.setPositionStart(subPosStart + 2);
                            sub.setPositionEnd(subPosEnd + 2);
                        }
                    }
                }
            }
        }
        // The length is just the starting capacity; the result grows by two characters per
        // exercise.
        model.setContent(concatParagraphs(paragraphs, content.length()));
    }

    /**
     * "a\r\n\r\nb" gives two builders; String.split drops trailing empty pieces, so a delimiter at
     * the very end of content is not restored by concatParagraphs.
     */
    private StringBuilder[] splitParagraphs(String content) {
        String[] original = content.split("\\r\\n\\r\\n");
        StringBuilder[] paragraphsSequences = new StringBuilder[original.length];
        for (int i = 0; i < paragraphsSequences.length; i++) {
            paragraphsSequences[i] = new StringBuilder(original[i]);
        }
        return paragraphsSequences;
    }

    /**
     * Puts the delimiter between paragraphs but not after the last one: for A, B, C the loop
     * appends A and B each followed by the delimiter, then C alone.
     */
    private String concatParagraphs(StringBuilder[] paragraphs, int approximateSize) {
        StringBuilder builder = new StringBuilder(approximateSize);
        final int paragraphsLength = paragraphs.length - 1;
        int i = 0;
        for (; i < paragraphsLength; i++) {
            builder.append(paragraphs[i]).append(PARAGRAPHS_ORIGINAL_DELIMITER);
        }
        builder.append(paragraphs[i]);
        return builder.toString();
    }


    /**
     * Read-next articles are written first, each article's through its own applyBatch, then
     * everything for the fetched articles goes into one batch. A failure of that main batch is
     * rethrown as IllegalStateException, while read-next failures are only logged.
     */
    protected void persistArticles(List<ServerArticleModel> articles) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(50);
        for (ServerArticleModel model : articles) {
            persistReadNext(model);
            persistArticle(model, ops);
        }
        try {
            mContext.getContentResolver().applyBatch(
                    "com.sylavel.newsmart.provider", ops);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    protected abstract List<ServerArticleModel> getArticleModels();

    /**
     * Null by default, which turns off both the typed-table write in persistArticle and the change
     * notification in doAuthWork.
     */
    @Nullable
    protected Uri getTypedContentUri() {
        return null;
    }

    /**
     * Must be non-null together with getTypedContentUri for the typed row to be written.
     */
    @Nullable
    protected Uri buildTypedUriById(long articleId) {
        return null;
    }

    /**
     * Queues an update when StorageUtils.isTherePersisted reports the article's id URI, otherwise
     * an insert into the content URI; the same update-or-insert choice is made for the typed table
     * and for each exercise.
     */
    private void persistArticle(ServerArticleModel article, ArrayList<ContentProviderOperation> ops) {
        long articleId = article.getId();
        Uri uri = NewsmartContract.Articles.buildUriById(articleId);
        ContentProviderOperation.Builder opBuilder;
        if (StorageUtils.isTherePersisted(mContext, uri)) {
            opBuilder = ContentProviderOperation.newUpdate(uri);
        } else {
            opBuilder = ContentProviderOperation.newInsert(NewsmartContract.Articles.CONTENT_URI);
        }
        article.buildOperation(opBuilder);
        ops.add(opBuilder.build());

        Uri typedContentUri = getTypedContentUri();
        Uri typedUriById = buildTypedUriById(articleId);

        if (typedContentUri != null && typedUriById != null) {
            if (StorageUtils.isTherePersisted(mContext, typedUriById)) {
                opBuilder = ContentProviderOperation.newUpdate(typedUriById);
            } else {
                opBuilder = ContentProviderOperation.newInsert(typedContentUri);
            }
            article.buildTypedOperation(opBuilder);
            ops.add(opBuilder.build());
        }

        // delete all old exercises
        mContext.getContentResolver()
                .delete(NewsmartContract.Exercises.buildExercisesUriByArticleId(articleId), null, null);
        for (ServerExerciseModel exercise : article.getExercises()) {
            // persistExercise writes what the model holds, so the parent id has to be set here
            // first.
            exercise.setArticleId(articleId);
            persistExercise(exercise, ops);
        }
    }

    /**
     * Stores a read-next article only when a query on its id URI returns no row, so stored
     * articles are never overwritten by read-next data; for each one stored it also queues a
     * delete of exercises with that article id. These ops go in their own batch, applied right
     * away.
     */
    private void persistReadNext(ServerArticleModel article) {
        List<ServerArticleModel> readNext = article.getReadNext();

        if (readNext == null || readNext.size() <= 0) {
            return;
        }

        ArrayList<ContentProviderOperation> readNextOps = new ArrayList<>(2);
        final int length = readNext.size();
        for (int i = 0; i < length; i++) {
            ServerArticleModel anotherArticle = readNext.get(i);
            //Check if this article is already persisted
            long articleId = anotherArticle.getId();
            Uri anotherUri = NewsmartContract.Articles.buildUriById(articleId);

            Cursor cursor = mContext.getContentResolver()
                    .query(anotherUri, null, null, null, null);

            // A null cursor is treated like an empty one, meaning the article is not stored yet.
            if (cursor == null || !cursor.moveToFirst()) {
                ContentProviderOperation.Builder opBuilder =
                        ContentProviderOperation.newInsert(NewsmartContract.Articles.CONTENT_URI);

                anotherArticle.buildReadNextOperation(opBuilder);
                readNextOps.add(opBuilder.build());
                //Clean related exercises
                ContentProviderOperation removeExercisesOps =
                        ContentProviderOperation.newDelete(NewsmartContract.Exercises.buildExercisesUriByArticleId(articleId)).build();
                readNextOps.add(removeExercisesOps);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        if (readNextOps.size() <= 0) {
            return;
        }

        try {
            mContext.getContentResolver().applyBatch(
                    "com.sylavel.newsmart.provider", readNextOps);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    private void persistExercise(ServerExerciseModel exercise, ArrayList<ContentProviderOperation> ops) {
        long id = exercise.getId();
        Uri uri = NewsmartContract.Exercises.buildUriById(id);
        ContentProviderOperation.Builder opBuilder;
        if (StorageUtils.isTherePersisted(mContext, uri)) {
            opBuilder = ContentProviderOperation.newUpdate(uri);
        } else {
            opBuilder = ContentProviderOperation.newInsert(NewsmartContract.Exercises.CONTENT_URI);
        }
        exercise.buildOperation(opBuilder);
        ops.add(opBuilder.build());

        ServerUserAnswerModel answer = exercise.getUserAnswer();
        if (answer != null) {
            answer.setExerciseId(exercise.getId());
            // The answer came from the server with the exercise, so it is written as checked and
            // synced, with the exercise's id and type.
            answer.setChecked(true);
            answer.setSynced(true);
            answer.setType(exercise.getType());
            persistAnswer(answer, ops);
        }
    }

    /**
     * Looks up an answer row by exercise id and updates the first match by its _id, otherwise
     * inserts; the cursor is closed in finally before the builder is used, since only the id was
     * needed.
     */
    private void persistAnswer(ServerUserAnswerModel answer,
                               ArrayList<ContentProviderOperation> ops) {
        Uri uri = NewsmartContract.ExerciseAnswers.buildAnswersUriByExerciseId(String.valueOf(answer.getExerciseId()));
        ContentProviderOperation.Builder opBuilder;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver()
                    .query(uri, new String[]{"_id"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {//Answer exists
                opBuilder = ContentProviderOperation
                        .newUpdate(NewsmartContract.ExerciseAnswers.buildUriById(cursor.getLong(0)));
            } else {
                opBuilder = ContentProviderOperation.newInsert(NewsmartContract.ExerciseAnswers.CONTENT_URI);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        answer.buildOperation(opBuilder);
        ops.add(opBuilder.build());
    }
}
