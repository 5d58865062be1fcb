// Stands in for LitePal's ClusterQuery (org.litepal.crud): the where/limit/order/offset query chain.
package org.litepal.crud;

import java.util.List;

/**
 * Unlike LitePal's, there is no select: every query reads all columns.
 */
public class ClusterQuery {

    String[] conditions;
    String order;
    int limit = -1;
    int offset = -1;

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, this);
    }
}
