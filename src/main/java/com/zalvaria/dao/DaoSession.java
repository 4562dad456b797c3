/*
 * Builds one session's DAOs for Address and Order entities from a shared map of configurations.
 * Each config is cloned and given its own identity scope of the requested type, so cached entities
 * stay per session. The DAOs are built on those clones and registered with the base session under
 * their entity classes. clear empties both scopes.
 */
package com.zalvaria.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig addressDaoConfig;
    private final DaoConfig orderDaoConfig;

    private final AddressDao addressDao;
    private final OrderDao orderDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, or get yields null and clone throws
        // NullPointerException.
        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        addressDao = new AddressDao(addressDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);

        registerDao(Address.class, addressDao);
        registerDao(Order.class, orderDao);
    }
    
    /**
     * Empties the cached Address and Order entities in this session's identity scope.
     */
    public void clear() {
        addressDaoConfig.getIdentityScope().clear();
        orderDaoConfig.getIdentityScope().clear();
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

}
