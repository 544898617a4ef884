/*
 * Builds SQLite SELECT statements step by step through chained setters, for one table or a LEFT
 * JOIN of two, and runs update and delete with the same WHERE clause. Selection conditions and
 * their ? arguments accumulate side by side, so the placeholders and arguments stay in step.
 * buildQueryString checks the collected state and maps projections through the optional projection
 * map. It then joins the clauses in SQL order: columns, FROM and join, WHERE, GROUP BY, HAVING,
 * ORDER BY, LIMIT, OFFSET. Table names must be set before setJoinOn and before the one-argument
 * addGroupBy, since both read them at call time.
 */
package com.sylavel.newsmart.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class QueryUtils {

    private String mLeftTableName;
    private String mRightTableName;
    private String mLeftJoinColumn;
    private String mRightJoinColumn;
    private String[] mLeftTableProjection;
    private String[] mRightTableProjection;
    private StringBuilder mSelection;
    private List<String> mSelectionArgs;
    private String mLimit, mOffset;
    /**
     * When true, right-table columns are listed before left-table columns in a join.
     */
    private boolean mAddAfterRight = false;
    private StringBuilder mOrderBy = new StringBuilder();
    private StringBuilder mGroupBy = new StringBuilder();
    private String mHaving;
    private boolean mDistinct = false;
    /**
     * Maps requested column names to the expressions actually selected; null means columns pass
     * through unchanged.
     */
    private Map<String, String> mProjectionMap = null;


    private static final Pattern sLimitPattern = Pattern.compile("\\s*\\d+\\s*(,\\s*\\d+\\s*)?");

    /**
     * Starts with an empty selection and argument list so addSelection can append at once.
     */
    public QueryUtils() {
        setSelection(null);
        setSelectionArgs(null);
    }

    public QueryUtils(String selection, String[] selectionArgs) {
        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }


    public QueryUtils setSelection(String selection) {
        // Wraps the caller's selection in parentheses so a later addSelection ANDs with the whole
        // expression, e.g. "a=1 OR b=2" plus key c becomes "(a=1 OR b=2) AND c=?".
        mSelection = new StringBuilder(TextUtils.isEmpty(selection) ? "" : "(" + selection + ")");
        return this;
    }

    public QueryUtils setSelectionArgs(String[] selectionArgs) {
        // Copies into an ArrayList because Arrays.asList is fixed-size and addSelection must
        // append.
        mSelectionArgs = selectionArgs != null ? new ArrayList<>(Arrays.asList(selectionArgs)) : new ArrayList<String>();
        return this;
    }

    /**
     * Each call adds one equality with a ? placeholder and its argument at the matching position,
     * keeping placeholders and arguments aligned.
     */
    public QueryUtils addSelection(String key, String value) {
        if (mSelection.length() != 0) {
            mSelection.append(" AND ");
        }
        mSelection.append(key).append("=?");
        mSelectionArgs.add(value);
        return this;
    }

    /**
     * Conditions and arguments both follow the map's iteration order, so they stay matched.
     */
    public QueryUtils addSelection(Map<String, String> values) {
        Set<Map.Entry<String, String>> entries = values.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            addSelection(entry.getKey(), entry.getValue());
        }
        return this;
    }


    public String getSelection() {
        return mSelection.toString();
    }

    public String[] getSelectionArgs() {
        // Returns a new array on each call.
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public QueryUtils setTableName(String tableName) {
        mLeftTableName = tableName;
        return this;
    }

    public QueryUtils setTableProjection(String[] projection) {
        mLeftTableProjection = projection;
        return this;
    }

    public QueryUtils setLeftTable(String tableName, String[] columns) {
        setLeftTable(tableName, columns, false);
        return this;
    }

    public QueryUtils setLeftTable(String tableName, String[] projection, boolean addAfterRight) {
        mLeftTableName = tableName;
        mLeftTableProjection = projection;
        mAddAfterRight = addAfterRight;
        return this;
    }

    public QueryUtils setRightTable(String tableName, String[] projection) {
        mRightTableName = tableName;
        mRightTableProjection = projection;
        return this;
    }

    /**
     * Both table names must already be set, so call setLeftTable or setTableName and setRightTable
     * first.
     */
    public QueryUtils setJoinOn(String leftColumn, String rightColumn) {
        if (TextUtils.isEmpty(mLeftTableName)) {
            throw new IllegalStateException("You can't set JOIN ON clause while left table name is empty.");
        }
        if (TextUtils.isEmpty(mRightTableName)) {
            throw new IllegalStateException("You can't set JOIN ON clause while right table name is empty.");
        }
        mLeftJoinColumn = leftColumn;
        mRightJoinColumn = rightColumn;
        return this;
    }

    public QueryUtils addOrderBy(String orderBy) {
        if (mOrderBy.length() > 0) {
            mOrderBy.append(", ");
        }
        mOrderBy.append(orderBy);
        return this;
    }

    /**
     * Ignored when either name is empty. A column that already contains ASC or DESC is appended
     * verbatim with no table prefix: ("t", "date DESC", true) adds "date DESC", while ("t",
     * "date", false) adds "t.date DESC".
     */
    public QueryUtils addOrderBy(String tableName, String columnName, boolean ascending) {
        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(columnName)) {
            if (mOrderBy.length() > 0) {
                mOrderBy.append(", ");
            }
            if (!columnName.contains("ASC") && !columnName.contains("DESC")) {
                mOrderBy.append(tableName).append('.').append(columnName).append(ascending ? " ASC" : " DESC");
            } else {
                mOrderBy.append(columnName);
            }
        }
        return this;
    }

    public QueryUtils addGroupBy(String columnName) {
        // Reads the left table name now, so if no table is set yet nothing is added.
        return addGroupBy(mLeftTableName, columnName);
    }

    public QueryUtils addGroupBy(String tableName, String columnName) {
        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(columnName)) {
            if (mGroupBy.length() > 0) {
                mGroupBy.append(", ");
            }
            mGroupBy.append(tableName).append(".").append(columnName);
        }
        return this;
    }

    public QueryUtils setLimit(int limit) {
        return setLimit(String.valueOf(limit));
    }

    public QueryUtils setLimit(String limit) {
        mLimit = limit;
        return this;
    }

    public QueryUtils setOffset(int offset) {
        return setOffset(String.valueOf(offset));
    }

    public QueryUtils setOffset(String offset) {
        mOffset = offset;
        return this;

    }

    public QueryUtils setHaving(String having) {
        mHaving = having;
        return this;
    }

    public QueryUtils setDistinct(boolean isDistinct) {
        mDistinct = isDistinct;
        return this;
    }

    public QueryUtils setProjectionMap(Map<String, String> columnMap) {
        mProjectionMap = columnMap;
        return this;
    }

    /**
     * Runs the built SQL with the accumulated selection arguments bound to its ? placeholders.
     */
    public Cursor query(SQLiteDatabase db) {
        String sql = buildQueryString();
        return db.rawQuery(sql, getSelectionArgs());
    }

    /**
     * Uses only the left table and the selection; join, ordering, grouping and limit settings
     * don't apply here.
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        String[] selectionArgs = new String[mSelectionArgs.size()];
        return db.update(mLeftTableName, values, mSelection.toString(), mSelectionArgs.toArray(selectionArgs));
    }

    /**
     * Like update, deletes from the left table by the selection alone.
     */
    public int delete(SQLiteDatabase db) {
        String[] selectionArgs = new String[mSelectionArgs.size()];
        return db.delete(mLeftTableName, mSelection.toString(), mSelectionArgs.toArray(selectionArgs));
    }


    public String buildQueryString() {
        // Join mode needs a right table, both join columns and a non-empty right projection; if
        // any is missing, the query falls back to a single-table SELECT on the left table.
        boolean isLeftJoinQuery = !TextUtils.isEmpty(mRightTableName) &&
                !TextUtils.isEmpty(mRightJoinColumn) &&
                !TextUtils.isEmpty(mLeftJoinColumn) &&
                mRightTableProjection != null &&
                mRightTableProjection.length != 0;

        if (TextUtils.isEmpty(mLeftTableName)) {
            if (isLeftJoinQuery) {
                throw new IllegalStateException("Left table name is not properly initialized.");
            } else {
                throw new IllegalStateException("Table name is not properly initialized.");
            }
        }

        if (isLeftJoinQuery && TextUtils.isEmpty(mRightTableName)) {
            throw new IllegalStateException("Right table name is not properly initialized.");
        }

        // A HAVING clause without any GROUP BY column is rejected before building.
        if (TextUtils.isEmpty(mGroupBy) && !TextUtils.isEmpty(mHaving)) {
            throw new IllegalArgumentException(
                    "HAVING clauses are only permitted when using a groupBy clause");
        }

        StringBuilder query = new StringBuilder(100);
        query.append("SELECT ");
        if (mDistinct) {
            query.append("DISTINCT ");
        }

        // Mapping runs before columns are assembled, so an invalid name throws
        // IllegalArgumentException before any SQL is produced.
        String[] mappedLeftTableProjection = computeProjection(mLeftTableProjection);
        String[] mappedRightTableProjection = computeProjection(mRightTableProjection);

        // The comma is written only when the left side contributes columns; an empty left
        // projection leaves only the right table's columns, because the prefixing appendColumns
        // writes nothing for empty input.
        if (isLeftJoinQuery) {
            if (mAddAfterRight) {
                appendColumns(query, mRightTableName, mappedRightTableProjection);
                if (mappedLeftTableProjection != null && mappedLeftTableProjection.length != 0) {
                    query.append(", ");
                }
                appendColumns(query, mLeftTableName, mappedLeftTableProjection);
            } else {
                appendColumns(query, mLeftTableName, mappedLeftTableProjection);
                if (mappedLeftTableProjection != null && mappedLeftTableProjection.length != 0) {
                    query.append(", ");
                }
                appendColumns(query, mRightTableName, mappedRightTableProjection);
            }
        } else {
            // Single-table mode selects unprefixed columns, or * when no projection resolves.
            appendColumns(query, mappedLeftTableProjection);
        }
        query.append("FROM ");
        query.append(mLeftTableName);
        if (isLeftJoinQuery) {
            // E.g. left table a on id joined to right table b on a_id gives "FROM a LEFT JOIN b ON
            // a.id=b.a_id".
            query.append(" LEFT JOIN ").append(mRightTableName);
            query.append(" ON ")
                    .append(mLeftTableName).append(".").append(mLeftJoinColumn)
                    .append("=")
                    .append(mRightTableName).append(".").append(mRightJoinColumn);
        }

        appendClause(query, " WHERE ", getSelection());

        appendClause(query, " GROUP BY ", mGroupBy.toString());

        appendClause(query, " HAVING ", mHaving);

        appendClause(query, " ORDER BY ", mOrderBy.toString());

        // SQLite accepts OFFSET only as part of LIMIT, so an offset without a limit gets LIMIT -1,
        // meaning no limit: offset 20 alone yields " LIMIT -1 OFFSET 20".
        appendClause(query, " LIMIT ", TextUtils.isEmpty(mLimit) && !TextUtils.isEmpty(mOffset) ? "-1" : mLimit);

        appendClause(query, " OFFSET ", mOffset);

        return query.toString();
    }

    /**
     * Writes unprefixed columns, skipping nulls, or "* " when none are given; the trailing space
     * separates the list from FROM.
     */
    private void appendColumns(StringBuilder query, String[] columns) {
        if (columns == null || columns.length == 0) {
            query.append("* ");
            return;
        }

        int n = columns.length;

        for (int i = 0; i < n; ++i) {
            String column = columns[i];

            if (column != null) {
                if (i > 0) {
                    query.append(", ");
                }
                query.append(column);
            }
        }
        query.append(' ');
    }

    /**
     * Prefixes each column with its table name and skips nulls; for an empty projection it writes
     * nothing and leaves the separator to the caller.
     */
    private void appendColumns(StringBuilder query, String tableName, String[] columns) {
        if (columns == null || columns.length == 0) {
            return;
        }

        int n = columns.length;

        for (int i = 0; i < n; ++i) {
            String column = columns[i];

            if (column != null) {
                if (i > 0) {
                    query.append(", ");
                }
                query.append(tableName).append(".").append(column);
            }
        }
        query.append(' ');
    }

    /**
     * Skips a clause whose content is null or empty, so unset parts never leave a dangling
     * keyword.
     */
    private void appendClause(StringBuilder query, String name, String clause) {
        if (!TextUtils.isEmpty(clause)) {
            query.append(name);
            query.append(clause);
        }
    }

    /**
     * Without a map, a non-empty projection passes through and an empty one becomes null. With a
     * map, each requested name is replaced by its mapped expression. An unmapped name is allowed
     * only as an alias expression containing " AS " or " as "; otherwise IllegalArgumentException
     * is thrown.
     */
    private String[] computeProjection(String[] projectionIn) {
        String[] projectionOut = null;
        if (projectionIn != null && projectionIn.length > 0) {
            if (mProjectionMap != null) {
                projectionOut = new String[projectionIn.length];
                int length = projectionIn.length;

                for (int i = 0; i < length; i++) {
                    String userColumn = projectionIn[i];
                    String column = mProjectionMap.get(userColumn);

                    if (column != null) {
                        projectionOut[i] = column;
                        continue;
                    }

                    if (!userColumn.contains(" AS ") && !userColumn.contains(" as ")) {
                        throw new IllegalArgumentException("Invalid column "
                                + projectionIn[i]);
                    }
                    projectionOut[i] = userColumn;
                }
            } else {
                projectionOut = projectionIn;
            }
        } else if (mProjectionMap != null) {
            // With a map but no projection, all mapped expressions except the one keyed "_count"
            // are selected; the array is sized to the whole map, so a skipped "_count" leaves the
            // last slot null, which appendColumns skips.
            Set<Map.Entry<String, String>> entrySet = mProjectionMap.entrySet();
            projectionOut = new String[entrySet.size()];
            Iterator<Map.Entry<String, String>> entryIter = entrySet.iterator();
            int i = 0;

            while (entryIter.hasNext()) {
                Map.Entry<String, String> entry = entryIter.next();

                if (entry.getKey().equals("_count")) {
                    continue;
                }
                projectionOut[i++] = entry.getValue();
            }
        }
        return projectionOut;
    }

    @Override
    public String toString() {
        // Builds the SQL on every call, so it throws the same IllegalStateException as
        // buildQueryString when no table is set.
        return buildQueryString();
    }
}
