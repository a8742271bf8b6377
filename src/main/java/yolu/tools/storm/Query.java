/*
 * Collects equality conditions and sort keys into the three pieces that Android's SQLiteDatabase
 * query methods take: a selection joined with AND, its positional arguments, and an ORDER BY
 * clause. QueryBuilder gathers pairs in parallel lists, and build() turns them into a Query whose
 * parts stay null when no pair of that kind was added. The static builder methods start with one
 * condition already added.
 */
package yolu.tools.storm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Query Entity
 * Example:
 * <pre>
 * Query query = Query.builder("key1", "value1")
 *                    .and("key2", "value2")
 *                    .and("key3", "value3")
 *                    .order("key4", "DESC")
 *                    .order("key5", ASC")
 *                    .build();
 * db.query(table, columns, query.where(), query.args(), null, null, query.order());
 * </pre>
 *
 */
public final class Query {

    /**
     * Query Builder. create with {@link Query}
     */
    public final static class QueryBuilder {

        /**
         * Column names and their bound values, kept at matching indices so build() can pair them
         * by position.
         */
        private List<String> whereArgs;
        private List<String> whereValues;

        /**
         * Sort columns and their direction words, also index-aligned; each direction is written
         * after its column as given.
         */
        private List<String> orderArgs;
        private List<String> orderValues;

        public QueryBuilder() {
            this.whereArgs = new ArrayList<>();
            this.whereValues = new ArrayList<>();

            this.orderArgs = new ArrayList<>();
            this.orderValues = new ArrayList<>();
        }

        // where
        public QueryBuilder and(String arg, String value) {
            // Rejects a null or empty column or value, so every selection term has a name and a
            // bound argument; the int and long overloads convert with String.valueOf first, so 5
            // becomes "5".
            if (TextUtils.isEmpty(arg) || TextUtils.isEmpty(value))
                throw new IllegalStateException(String.format("arg & value cannot be empty: arg => %s, value => %s", arg, value));

            whereArgs.add(arg);
            whereValues.add(value);

            return this;
        }

        public QueryBuilder and(String arg, int value) {
            return and(arg, String.valueOf(value));
        }

        public QueryBuilder and(String arg, long value) {
            return and(arg, String.valueOf(value));
        }

        // order
        public QueryBuilder order(String arg, String value) {
            // The direction is not checked against ASC or DESC; any non-empty text is accepted.
            if (TextUtils.isEmpty(arg) || TextUtils.isEmpty(value))
                throw new IllegalStateException(String.format("arg & value cannot be empty: arg => %s, value => %s", arg, value));

            orderArgs.add(arg);
            orderValues.add(value);
            return this;
        }

        // build
        public Query build() {
            // and() always adds to both lists together, so the sizes match for any builder filled
            // through its methods.
            if (whereArgs.size() != whereValues.size())
                throw new IllegalStateException("length of args and values must be the same");

            String where = null;
            // With pairs (a, "1") and (b, "2") this yields "a = ? AND b = ?"; with no pairs, where
            // stays null.
            if (whereArgs.size() > 0) {
                StringBuilder whereBuilder = new StringBuilder();

                // args
                whereBuilder.append(whereArgs.get(0)).append(" = ?");
                for (int i = 1; i < whereArgs.size(); i++) {
                    whereBuilder.append(" AND ").append(whereArgs.get(i)).append(" = ?");
                }
                where = whereBuilder.toString();
            }

            // This local array hides the field, so this.whereArgs below means the column list; the
            // values are copied in insertion order to line up with the ? placeholders.
            String[] whereArgs = null;
            if (this.whereArgs.size() > 0) {
                whereArgs = new String[whereValues.size()];
                this.whereValues.toArray(whereArgs);
            }

            if (orderArgs.size() != orderValues.size())
                throw new IllegalStateException("length of orderArgs and orderValues must be the same");

            String order = null;
            if (orderArgs.size() > 0) {
                StringBuilder orderBuilder = new StringBuilder();

                // Example: order("x", "DESC") then order("y", "ASC") gives "x DESC, y ASC".
                orderBuilder.append(orderArgs.get(0)).append(" ").append(orderValues.get(0));
                for (int i = 1; i < orderArgs.size(); i++) {
                    orderBuilder.append(", ").append(orderArgs.get(i)).append(" ").append(orderValues.get(i));
                }
                order = orderBuilder.toString();
            }

            // The constructor takes where, then args, then order.
            return new Query(where, whereArgs, order);
        }
    }

    /**
     * Each part is null when the builder had no entries of that kind.
     */
    private String where;
    private String order;
    private String[] args;

    Query(String where, String[] args, String order) {
        this.where = where;
        this.args = args;
        this.order = order;
    }

    public String where() {
        return where;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] args() {
        return args;
    }

    public String order() {
        return order;
    }

    /**
     * Each overload creates a builder with its first condition added, so the same empty-value
     * check applies.
     */
    public static final QueryBuilder builder(String arg, String value) {
        return new QueryBuilder().and(arg, value);
    }

    public static final QueryBuilder builder(String arg, int value) {
        return new QueryBuilder().and(arg, value);
    }

    public static final QueryBuilder builder(String arg, long value) {
        return new QueryBuilder().and(arg, value);
    }
}
