/*
 * Runs one database unit of work for its subclasses. perform opens a writable database, starts a
 * transaction and calls performTransaction, committing only if that call returns without throwing.
 * Any exception is printed and turned into the subclass's error value. When the database was
 * opened, it is always ended and closed in finally.
 */
package cn.com.calvelor.www.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.manager.JsonManager;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

/**
 * Transaction的抽象基类, 用于处理事务的开启, 提交操作
 * 
 * @param <T>
 *            查询返回数据的泛型类型
 */
public abstract class BaseTransaction<T> extends Task<T> {

  protected SQLiteOpenHelper openHelper;
  protected String uid;
  protected JsonManager jsonManager;

  public BaseTransaction(String uid, SQLiteOpenHelper openHelper, JsonManager jsonManager,
      TaskListener<T> listener) {
    super(listener);
    this.uid = uid;
    this.openHelper = openHelper;
    this.jsonManager = jsonManager;
  }

  @Override
  protected T perform() throws TaskError {
    // Declared outside the try so that finally can tell whether getWritableDatabase succeeded
    // before it ends a transaction.
    SQLiteDatabase db = null;
    try {
      // 开始事务
      db = this.openHelper.getWritableDatabase();
      db.beginTransaction();

      // 执行事务
      T result = this.performTransaction(db);

      // 成功执行后提交事务
      db.setTransactionSuccessful();

      return result;
    } catch (Exception e) {
      e.printStackTrace();
      // Because setTransactionSuccessful was skipped, the endTransaction in finally rolls back
      // every write made by performTransaction.
      return this.error(e);
    } finally {

      // 关闭数据库连接
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }
  }

  /**
   * 事务执行体
   * 
   * @param db
   *          SQLiteDatabase对象
   * @return 事务结果
   * @throws Exception
   *           任何抛出异常都将会使得事务被取消并回滚
   */
  protected abstract T performTransaction(SQLiteDatabase db) throws Exception;

  /**
   * Supplies the fallback result when opening the database or performTransaction throws.
   */
  protected abstract T error(Exception e);

}
