/*
 * Collects select, where, order, limit and offset settings in package-visible fields and hands
 * them to DataHandler when a finder or aggregate runs. Each setter returns the same object, so
 * calling it again replaces the earlier value. The aggregates pass only the conditions, so
 * columns, order, limit and offset play no part in count, average, max, min or sum.
 */
package org.litepal;

import org.litepal.crud.DataHandler;
import org.litepal.tablemanager.TableModel;

import java.util.List;

/**
 * Stand-in for LitePal's fluent query: {@code select}, {@code where} (clause then its {@code ?}
 * arguments), {@code order}, {@code limit}, {@code offset}, then a finder or an aggregate.
 */
public class FluentQuery {

    String[] columns;
    String[] conditions;
    String orderBy;
    String limit;
    String offset;

    FluentQuery() {
    }

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = String.valueOf(value);
        return this;
    }

    private String limitClause(String count) {
        if (count == null) {
            return null;
        }
        return offset == null ? count : offset + "," + count;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.query(modelClass, columns, conditions, orderBy, limitClause(limit));
    }

    /** LitePal's eager loading follows associations, which these entities do not declare. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return find(modelClass);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.query(modelClass, columns, conditions, orderBy,
                limitClause("0".equals(limit) ? "0" : "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return findFirst(modelClass);
    }

    public <T> T findLast(Class<T> modelClass) {
        if (offset == null && limit == null) {
            String reversed;
            if (orderBy == null || orderBy.trim().isEmpty()) {
                reversed = "id desc";
            } else if (orderBy.trim().toLowerCase().endsWith(" desc")) {
                String o = orderBy.trim();
                reversed = o.substring(0, o.length() - 5);
            } else {
                reversed = orderBy + " desc";
            }
            List<T> list = DataHandler.query(modelClass, columns, conditions, reversed, "1");
            return list.isEmpty() ? null : list.get(0);
        }
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public <T> T findLast(Class<T> modelClass, boolean isEager) {
        return findLast(modelClass);
    }

    public int count(Class<?> modelClass) {
        return count(TableModel.tableName(modelClass));
    }

    public int count(String tableName) {
        Integer n = DataHandler.aggregate(tableName, "count(1)", conditions, int.class);
        return n == null ? 0 : n;
    }

    public double average(Class<?> modelClass, String column) {
        return average(TableModel.tableName(modelClass), column);
    }

    public double average(String tableName, String column) {
        Double d = DataHandler.aggregate(tableName, "avg(" + column + ")", conditions, double.class);
        return d == null ? 0 : d;
    }

    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return max(TableModel.tableName(modelClass), columnName, columnType);
    }

    public <T> T max(String tableName, String columnName, Class<T> columnType) {
        return DataHandler.aggregate(tableName, "max(" + columnName + ")", conditions, columnType);
    }

    public <T> T min(Class<?> modelClass, String columnName, Class<T> columnType) {
        return min(TableModel.tableName(modelClass), columnName, columnType);
    }

    public <T> T min(String tableName, String columnName, Class<T> columnType) {
        return DataHandler.aggregate(tableName, "min(" + columnName + ")", conditions, columnType);
    }

    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return sum(TableModel.tableName(modelClass), columnName, columnType);
    }

    public <T> T sum(String tableName, String columnName, Class<T> columnType) {
        return DataHandler.aggregate(tableName, "sum(" + columnName + ")", conditions, columnType);
    }
}
