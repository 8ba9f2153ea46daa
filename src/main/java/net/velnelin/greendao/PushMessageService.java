package net.velnelin.greendao;

import android.content.Context;

import java.util.List;

/**
 * Push messages stored on the device, per user id, in the database "campus-db".
 */
public class PushMessageService {
    private static PushMessageService service;
    private final Context context;
    private final PushMessageDao dao;

    private PushMessageService(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "campus-db");
        dao = new DaoMaster(helper.getWritableDb()).newSession().getPushMessageDao();
    }

    /**
     * One service per application context (a new application, as in each test run, opens its own).
     */
    public static synchronized PushMessageService getService(Context context) {
        Context app = context.getApplicationContext();
        if (service == null || service.context != app) {
            service = new PushMessageService(app);
        }
        return service;
    }

    public long save(PushMessage message) {
        return dao.insert(message);
    }

    /**
     * Newest first.
     */
    public List<PushMessage> getAllMessage(String userId) {
        return dao.queryBuilder().where(PushMessageDao.Properties.UserId.eq(userId))
                .orderDesc(PushMessageDao.Properties.Id).list();
    }

    public long getNotReadMessageCount(String userId) {
        return dao.queryBuilder().where(PushMessageDao.Properties.UserId.eq(userId),
                PushMessageDao.Properties.IsRead.eq(false)).count();
    }

    public void update(PushMessage message) {
        dao.update(message);
    }
}
