/*
 * Holds one PushMessageDao bound to the database and the identity scope type passed in from
 * DaoMaster.newSession.
 */
package net.velnelin.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final PushMessageDao pushMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that this session keeps its own identity scope, since the master's config map
        // is shared by all of its sessions.
        DaoConfig pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        // Lets the session's entity-typed calls route PushMessage objects to this DAO.
        registerDao(PushMessage.class, pushMessageDao);
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }
}
