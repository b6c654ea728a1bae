/*
 * Holds one DAO per entity for a single session and registers each with AbstractDaoSession, so
 * generic calls by entity class find it. Each DAO gets its own clone of the config from the map
 * DaoMaster supplies, with an identity scope of the chosen type, so caches belong to one session.
 * clear empties those caches without touching the database.
 */
package greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zenvarix.terminal.app.model.entity.ConfigBean;
import com.zenvarix.terminal.app.model.entity.MessageBean;
import com.zenvarix.terminal.app.model.entity.OrderCartBean;

/**
 * Written by hand in the form of greenDAO 3.2.2's generated code.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig configBeanDaoConfig;
    private final DaoConfig orderCartBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;

    private final ConfigBeanDao configBeanDao;
    private final OrderCartBeanDao orderCartBeanDao;
    private final MessageBeanDao messageBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope out of the shared config, so two sessions do not share
        // cached objects. get returns null, and this line throws, if DaoMaster did not register
        // the DAO class.
        configBeanDaoConfig = daoConfigMap.get(ConfigBeanDao.class).clone();
        configBeanDaoConfig.initIdentityScope(type);

        orderCartBeanDaoConfig = daoConfigMap.get(OrderCartBeanDao.class).clone();
        orderCartBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        configBeanDao = new ConfigBeanDao(configBeanDaoConfig, this);
        orderCartBeanDao = new OrderCartBeanDao(orderCartBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);

        // These registrations let session-level insert, load and delete dispatch by the entity's
        // class.
        registerDao(ConfigBean.class, configBeanDao);
        registerDao(OrderCartBean.class, orderCartBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
    }

    public void clear() {
        configBeanDaoConfig.clearIdentityScope();
        orderCartBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
    }

    public ConfigBeanDao getConfigBeanDao() {
        return configBeanDao;
    }

    public OrderCartBeanDao getOrderCartBeanDao() {
        return orderCartBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

}
