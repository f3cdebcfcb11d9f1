package app.push;

import io.reactivex.Completable;

import java.util.List;

/**
 * Writes shared by the Room DAOs: each call returns a completable that does its database work
 * when subscribed.
 */
public abstract class BaseDao<T> {

    public abstract Completable insert(T entity);

    public abstract Completable insertAll(List<T> entities);

    public abstract Completable update(T entity);
}
