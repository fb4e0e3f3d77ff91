/*
 * For one Database handle, builds a DAO per chat table, each with its own copy of the master's
 * DaoConfig set to the requested identity scope. It registers them so the session can route
 * entities by class, and the getters return these same DAO instances for the session's life.
 */
package com.ralmevia.chatdata.db;

import com.ralmevia.chatdata.entity.ChatBlock;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The chat DAOs of one open database, sharing one identity scope.
 */
public class ChatDaoSession extends AbstractDaoSession {

    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig chatContactDaoConfig;
    private final DaoConfig chatBlockDaoConfig;

    private final ChatMessageDao chatMessageDao;
    private final ChatContactDao chatContactDao;
    private final ChatBlockDao chatBlockDao;

    public ChatDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope is its own; using the master's config
        // directly would share cached entities across sessions.
        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        chatContactDaoConfig = daoConfigMap.get(ChatContactDao.class).clone();
        chatContactDaoConfig.initIdentityScope(type);

        chatBlockDaoConfig = daoConfigMap.get(ChatBlockDao.class).clone();
        chatBlockDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config's identity scope is set, since the DAO keeps the
        // config it is given.
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        chatContactDao = new ChatContactDao(chatContactDaoConfig, this);
        chatBlockDao = new ChatBlockDao(chatBlockDaoConfig, this);

        // Maps each entity class to its DAO, so session-wide calls such as insert(entity) pick the
        // right table.
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(ChatContact.class, chatContactDao);
        registerDao(ChatBlock.class, chatBlockDao);
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public ChatContactDao getChatContactDao() {
        return chatContactDao;
    }

    public ChatBlockDao getChatBlockDao() {
        return chatBlockDao;
    }
}
