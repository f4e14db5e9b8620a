/*
 * Routes Realm's per-class schema and object work for 44 model classes to each class's proxy. The
 * methods that take a Class or an object compare it with the model classes one by one and forward
 * to the static method or no-argument constructor of the proxy named after the model's simple name
 * plus RealmProxy. createTable, createRealmObjectSchema, validateTable, getFieldNames and
 * getTableName serve schema setup. newInstance, copyOrUpdate, the insert and insertOrUpdate pairs,
 * the two JSON readers and createDetachedCopy work on objects. Shared state is limited to the
 * read-only MODEL_CLASSES set and, during newInstance, the context from BaseRealm.objectContext. A
 * class that matches no branch ends in the exception built by getMissingProxyClassException.
 */
package io.realm;

import android.util.JsonReader;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnalytics;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnttel;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonus;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusCard;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusHistory;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMark;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMarkMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCallHistory;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RContact;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCreatedBy;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCurrentOrg;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RDevice;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFile;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileInfo;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RKiteCall;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RKiteCallConfig;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RLastMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RLoggedDevice;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RMention;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleKiteCall;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleOffic;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModulePBX;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROrg;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROrgWithoutOpenningChatRooms;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RPhone;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserBonus;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserConference;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RealmResource;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RBrowser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RCustomer;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RLocation;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.model.RealmString;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks this mediator as a Realm module. No proxy class is imported, so every unqualified
 * XRealmProxy name in this file resolves inside io.realm, the package this class shares with them.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the 44 model classes this mediator serves. It is filled once by the static block below
     * when the class is loaded and then wrapped read-only. That lets getModelClasses return the
     * same instance to every caller without copying and without any caller being able to change
     * what the mediator reports.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A plain HashSet collects the entries, so the order of the add calls below has no effect
        // on the order callers see when they iterate the set. Adding a class that is already
        // present would leave the size unchanged, because HashSet ignores duplicates.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // Each class added here also needs a branch in the if-else chains of the methods below. A
        // class present in this set but absent from a chain falls through that chain to
        // getMissingProxyClassException, even though getModelClasses reports it as supported.
        modelClasses.add(RAnttel.class);
        modelClasses.add(ROpeningChatRoom.class);
        modelClasses.add(RCreatedBy.class);
        modelClasses.add(RModulePBX.class);
        modelClasses.add(RDevice.class);
        // RKiteRoomMessage comes from the kite subpackage, but its proxy is referred to only by
        // simple name, as RKiteRoomMessageRealmProxy in io.realm. Under the naming used throughout
        // this file, two models with the same simple name in different packages could not both be
        // listed.
        modelClasses.add(RKiteRoomMessage.class);
        modelClasses.add(RCallHistory.class);
        modelClasses.add(RealmResource.class);
        modelClasses.add(RAnalytics.class);
        modelClasses.add(RUsersInRoom.class);
        // RealmString, and ABContact further down, come from the model package rather than
        // RealmObjects. Membership and dispatch depend only on the Class object, so the package
        // makes no difference to how they are routed.
        modelClasses.add(RealmString.class);
        modelClasses.add(RCurrentOrg.class);
        modelClasses.add(RUserBonus.class);
        // RRoom and RRoomKite, added a little further down, are separate entries. Class.equals
        // compares identity, so a shared name prefix never lets one match the other.
        modelClasses.add(RRoom.class);
        modelClasses.add(RModuleKite.class);
        modelClasses.add(RRoomKite.class);
        modelClasses.add(RBonusHistory.class);
        modelClasses.add(RLastMessage.class);
        modelClasses.add(RUserConference.class);
        modelClasses.add(RChatMessage.class);
        modelClasses.add(RPhone.class);
        modelClasses.add(ROrg.class);
        modelClasses.add(RModuleOffic.class);
        modelClasses.add(RContact.class);
        modelClasses.add(RLoggedDevice.class);
        modelClasses.add(RFileInfo.class);
        modelClasses.add(RKiteCallConfig.class);
        modelClasses.add(RBookMark.class);
        modelClasses.add(RModuleKiteCall.class);
        modelClasses.add(RSupporter.class);
        modelClasses.add(RCustomer.class);
        modelClasses.add(RLocation.class);
        modelClasses.add(RKiteCall.class);
        modelClasses.add(RUserMe.class);
        modelClasses.add(RFileDorleNex.class);
        modelClasses.add(RBrowser.class);
        modelClasses.add(ROrgWithoutOpenningChatRooms.class);
        modelClasses.add(RMention.class);
        // ABContact is the only entry without the R or Realm prefix. Its proxy follows the same
        // pattern as the others, ABContactRealmProxy, so renaming the model means renaming the
        // proxy and every branch that mentions it.
        modelClasses.add(ABContact.class);
        modelClasses.add(RFile.class);
        modelClasses.add(RUser.class);
        modelClasses.add(RBonusCard.class);
        modelClasses.add(RBookMarkMessage.class);
        // RBonus is added last here and is also the last branch tested in the dispatch chains.
        // Resolving it therefore costs 44 Class.equals calls, against one for RAnttel at the head
        // of each chain.
        modelClasses.add(RBonus.class);
        // Collections.unmodifiableSet returns a read-only view, and add or remove on it throws
        // UnsupportedOperationException. The backing HashSet is referenced only by the local
        // variable above, so once the block ends no code holds a writable handle and the set stays
        // fixed for the life of the class.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the storage table for one model class by handing the SharedRealm to that class's
     * proxy initTable and returning its Table unchanged. Dispatch is a linear scan: clazz is
     * compared with each listed class in turn until one is equal. For example, a request for
     * RAnalytics, the 9th entry, makes nine equals calls before initTable runs. Class does not
     * override equals, so matching is by identity: a Class object for the same name loaded through
     * another class loader would not match.
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        // checkClass runs before any comparison, so whatever it checks about the argument happens
        // before dispatch. The insert, insertOrUpdate, copyOrUpdate and createDetachedCopy methods
        // below derive the class from an object instead and do not make this call.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            // Returns whatever Table the proxy's initTable yields for the given SharedRealm. This
            // method keeps no cache, so calling it twice for RAnttel calls initTable twice.
            return RAnttelRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return ROpeningChatRoomRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RCreatedBy.class)) {
            return RCreatedByRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RModulePBX.class)) {
            return RModulePBXRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RDevice.class)) {
            return RDeviceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return RKiteRoomMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RCallHistory.class)) {
            return RCallHistoryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RealmResource.class)) {
            return RealmResourceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RAnalytics.class)) {
            return RAnalyticsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RUsersInRoom.class)) {
            return RUsersInRoomRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RealmString.class)) {
            return RealmStringRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RCurrentOrg.class)) {
            return RCurrentOrgRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RUserBonus.class)) {
            return RUserBonusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RRoom.class)) {
            // RRoom is matched by exact Class equality. A request for RRoomKite, listed two
            // branches later, never stops here despite the shared prefix and reaches its own
            // initTable after 16 comparisons.
            return RRoomRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RModuleKite.class)) {
            return RModuleKiteRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RRoomKite.class)) {
            return RRoomKiteRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RBonusHistory.class)) {
            return RBonusHistoryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RLastMessage.class)) {
            return RLastMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RUserConference.class)) {
            return RUserConferenceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RChatMessage.class)) {
            // RChatMessage is the 20th class tested, so a createTable request for it performs 20
            // equals calls before RChatMessageRealmProxy.initTable receives the SharedRealm.
            return RChatMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RPhone.class)) {
            return RPhoneRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ROrg.class)) {
            return ROrgRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RModuleOffic.class)) {
            return RModuleOfficRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RContact.class)) {
            return RContactRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RLoggedDevice.class)) {
            return RLoggedDeviceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RFileInfo.class)) {
            return RFileInfoRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return RKiteCallConfigRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RBookMark.class)) {
            return RBookMarkRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return RModuleKiteCallRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RSupporter.class)) {
            return RSupporterRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RCustomer.class)) {
            return RCustomerRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RLocation.class)) {
            return RLocationRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RKiteCall.class)) {
            return RKiteCallRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RUserMe.class)) {
            return RUserMeRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RFileDorleNex.class)) {
            return RFileDorleNexRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RBrowser.class)) {
            return RBrowserRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            // The model name is used exactly as the model class spells it, and the proxy name
            // repeats that spelling. Both are tied to the class name, so the two must change
            // together.
            return ROrgWithoutOpenningChatRoomsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RMention.class)) {
            return RMentionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ABContact.class)) {
            return ABContactRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RFile.class)) {
            return RFileRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RUser.class)) {
            return RUserRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RBonusCard.class)) {
            return RBonusCardRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return RBookMarkMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RBonus.class)) {
            return RBonusRealmProxy.initTable(sharedRealm);
        } else {
            // Reached only when clazz equals none of the listed classes. The method throws the
            // exception built by getMissingProxyClassException instead of returning null, so an
            // unsupported class never yields a null Table from this path.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds the RealmObjectSchema for one model class by passing the RealmSchema to that proxy's
     * createRealmObjectSchema and returning the proxy's result as is. It has the same
     * check-then-scan shape as createTable. The schema path and the table path therefore agree on
     * which classes are supported only as long as both chains list the same classes.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // Runs before any proxy code, so if checkClass rejects the class by throwing, this method
        // hands realmSchema to no proxy at all.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            return RAnttelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return ROpeningChatRoomRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RCreatedBy.class)) {
            return RCreatedByRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RModulePBX.class)) {
            return RModulePBXRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RDevice.class)) {
            return RDeviceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return RKiteRoomMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RCallHistory.class)) {
            return RCallHistoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RealmResource.class)) {
            return RealmResourceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RAnalytics.class)) {
            return RAnalyticsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RUsersInRoom.class)) {
            return RUsersInRoomRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RealmString.class)) {
            // RealmString's schema comes from RealmStringRealmProxy like any other entry. Being
            // imported from the model package instead of RealmObjects changes nothing in how it is
            // reached.
            return RealmStringRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RCurrentOrg.class)) {
            return RCurrentOrgRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RUserBonus.class)) {
            return RUserBonusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RRoom.class)) {
            return RRoomRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RModuleKite.class)) {
            return RModuleKiteRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RRoomKite.class)) {
            return RRoomKiteRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RBonusHistory.class)) {
            return RBonusHistoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RLastMessage.class)) {
            return RLastMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RUserConference.class)) {
            return RUserConferenceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RChatMessage.class)) {
            return RChatMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RPhone.class)) {
            return RPhoneRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ROrg.class)) {
            return ROrgRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RModuleOffic.class)) {
            return RModuleOfficRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RContact.class)) {
            return RContactRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RLoggedDevice.class)) {
            return RLoggedDeviceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RFileInfo.class)) {
            return RFileInfoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return RKiteCallConfigRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RBookMark.class)) {
            return RBookMarkRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return RModuleKiteCallRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RSupporter.class)) {
            return RSupporterRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RCustomer.class)) {
            return RCustomerRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RLocation.class)) {
            return RLocationRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RKiteCall.class)) {
            return RKiteCallRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RUserMe.class)) {
            return RUserMeRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RFileDorleNex.class)) {
            return RFileDorleNexRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RBrowser.class)) {
            return RBrowserRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return ROrgWithoutOpenningChatRoomsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RMention.class)) {
            return RMentionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ABContact.class)) {
            return ABContactRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RFile.class)) {
            return RFileRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RUser.class)) {
            return RUserRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RBonusCard.class)) {
            return RBonusCardRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return RBookMarkMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RBonus.class)) {
            return RBonusRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // A class outside the chain ends here with an exception, so this method returns no
            // schema object and makes no proxy call for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Checks an existing table against one model class and returns the ColumnInfo that the class's
     * proxy validateTable produces. allowExtraColumns is passed through untouched, so whether
     * extra columns in the stored table are tolerated is decided by the caller on each call, not
     * by this mediator.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The argument check again comes first, so validation of an unknown class stops before any
        // SharedRealm access made through a proxy.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            // ColumnInfo is the same type that newInstance accepts as its columnInfo argument.
            // This method keeps no copy of the result, so holding on to it for later object
            // creation is up to the caller.
            return RAnttelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return ROpeningChatRoomRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RCreatedBy.class)) {
            return RCreatedByRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RModulePBX.class)) {
            return RModulePBXRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RDevice.class)) {
            return RDeviceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return RKiteRoomMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RCallHistory.class)) {
            return RCallHistoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RealmResource.class)) {
            return RealmResourceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RAnalytics.class)) {
            return RAnalyticsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RUsersInRoom.class)) {
            return RUsersInRoomRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RealmString.class)) {
            return RealmStringRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RCurrentOrg.class)) {
            return RCurrentOrgRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RUserBonus.class)) {
            return RUserBonusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RRoom.class)) {
            // RRoom validation goes to RRoomRealmProxy alone. The result for RRoomKite, which
            // shares the prefix, comes from its own branch two steps later.
            return RRoomRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RModuleKite.class)) {
            return RModuleKiteRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RRoomKite.class)) {
            return RRoomKiteRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RBonusHistory.class)) {
            return RBonusHistoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RLastMessage.class)) {
            return RLastMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RUserConference.class)) {
            return RUserConferenceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RChatMessage.class)) {
            return RChatMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RPhone.class)) {
            return RPhoneRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ROrg.class)) {
            return ROrgRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RModuleOffic.class)) {
            return RModuleOfficRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RContact.class)) {
            return RContactRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RLoggedDevice.class)) {
            return RLoggedDeviceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RFileInfo.class)) {
            return RFileInfoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return RKiteCallConfigRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RBookMark.class)) {
            return RBookMarkRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return RModuleKiteCallRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RSupporter.class)) {
            return RSupporterRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RCustomer.class)) {
            return RCustomerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RLocation.class)) {
            return RLocationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RKiteCall.class)) {
            return RKiteCallRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RUserMe.class)) {
            return RUserMeRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RFileDorleNex.class)) {
            return RFileDorleNexRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RBrowser.class)) {
            return RBrowserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return ROrgWithoutOpenningChatRoomsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RMention.class)) {
            return RMentionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ABContact.class)) {
            return ABContactRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RFile.class)) {
            return RFileRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RUser.class)) {
            return RUserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RBonusCard.class)) {
            return RBonusCardRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return RBookMarkMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RBonus.class)) {
            return RBonusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // An unlisted class throws here rather than returning a null ColumnInfo, so a caller
            // that gets a value back always has one produced by a proxy's validateTable.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the field-name list that the proxy's static getFieldNames supplies for one model
     * class. The list is returned without copying or filtering, so it is exactly the proxy's list
     * and whatever mutability that list has.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        // Same up-front argument check as the schema methods, so field names are never looked up
        // for a class that checkClass rejects.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            return RAnttelRealmProxy.getFieldNames();
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return ROpeningChatRoomRealmProxy.getFieldNames();
        } else if (clazz.equals(RCreatedBy.class)) {
            return RCreatedByRealmProxy.getFieldNames();
        } else if (clazz.equals(RModulePBX.class)) {
            return RModulePBXRealmProxy.getFieldNames();
        } else if (clazz.equals(RDevice.class)) {
            return RDeviceRealmProxy.getFieldNames();
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return RKiteRoomMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(RCallHistory.class)) {
            return RCallHistoryRealmProxy.getFieldNames();
        } else if (clazz.equals(RealmResource.class)) {
            return RealmResourceRealmProxy.getFieldNames();
        } else if (clazz.equals(RAnalytics.class)) {
            return RAnalyticsRealmProxy.getFieldNames();
        } else if (clazz.equals(RUsersInRoom.class)) {
            return RUsersInRoomRealmProxy.getFieldNames();
        } else if (clazz.equals(RealmString.class)) {
            // The RealmString branch returns the names defined by RealmStringRealmProxy. No field
            // list is built or merged in this method for any class.
            return RealmStringRealmProxy.getFieldNames();
        } else if (clazz.equals(RCurrentOrg.class)) {
            return RCurrentOrgRealmProxy.getFieldNames();
        } else if (clazz.equals(RUserBonus.class)) {
            return RUserBonusRealmProxy.getFieldNames();
        } else if (clazz.equals(RRoom.class)) {
            return RRoomRealmProxy.getFieldNames();
        } else if (clazz.equals(RModuleKite.class)) {
            return RModuleKiteRealmProxy.getFieldNames();
        } else if (clazz.equals(RRoomKite.class)) {
            return RRoomKiteRealmProxy.getFieldNames();
        } else if (clazz.equals(RBonusHistory.class)) {
            return RBonusHistoryRealmProxy.getFieldNames();
        } else if (clazz.equals(RLastMessage.class)) {
            return RLastMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(RUserConference.class)) {
            return RUserConferenceRealmProxy.getFieldNames();
        } else if (clazz.equals(RChatMessage.class)) {
            return RChatMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(RPhone.class)) {
            return RPhoneRealmProxy.getFieldNames();
        } else if (clazz.equals(ROrg.class)) {
            return ROrgRealmProxy.getFieldNames();
        } else if (clazz.equals(RModuleOffic.class)) {
            return RModuleOfficRealmProxy.getFieldNames();
        } else if (clazz.equals(RContact.class)) {
            return RContactRealmProxy.getFieldNames();
        } else if (clazz.equals(RLoggedDevice.class)) {
            return RLoggedDeviceRealmProxy.getFieldNames();
        } else if (clazz.equals(RFileInfo.class)) {
            return RFileInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return RKiteCallConfigRealmProxy.getFieldNames();
        } else if (clazz.equals(RBookMark.class)) {
            return RBookMarkRealmProxy.getFieldNames();
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return RModuleKiteCallRealmProxy.getFieldNames();
        } else if (clazz.equals(RSupporter.class)) {
            return RSupporterRealmProxy.getFieldNames();
        } else if (clazz.equals(RCustomer.class)) {
            return RCustomerRealmProxy.getFieldNames();
        } else if (clazz.equals(RLocation.class)) {
            return RLocationRealmProxy.getFieldNames();
        } else if (clazz.equals(RKiteCall.class)) {
            return RKiteCallRealmProxy.getFieldNames();
        } else if (clazz.equals(RUserMe.class)) {
            return RUserMeRealmProxy.getFieldNames();
        } else if (clazz.equals(RFileDorleNex.class)) {
            return RFileDorleNexRealmProxy.getFieldNames();
        } else if (clazz.equals(RBrowser.class)) {
            return RBrowserRealmProxy.getFieldNames();
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return ROrgWithoutOpenningChatRoomsRealmProxy.getFieldNames();
        } else if (clazz.equals(RMention.class)) {
            return RMentionRealmProxy.getFieldNames();
        } else if (clazz.equals(ABContact.class)) {
            return ABContactRealmProxy.getFieldNames();
        } else if (clazz.equals(RFile.class)) {
            return RFileRealmProxy.getFieldNames();
        } else if (clazz.equals(RUser.class)) {
            return RUserRealmProxy.getFieldNames();
        } else if (clazz.equals(RBonusCard.class)) {
            return RBonusCardRealmProxy.getFieldNames();
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return RBookMarkMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(RBonus.class)) {
            return RBonusRealmProxy.getFieldNames();
        } else {
            // Without a matching branch the method throws and does not return an empty list, so
            // callers can tell an unsupported class apart from a model with no fields.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to the name of its backing table by asking the proxy's static
     * getTableName. No string is built here, so the naming scheme for tables lives entirely in the
     * proxies and this method only selects which one to ask.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        // The check precedes the lookup, so an unsupported class never reaches any getTableName.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            return RAnttelRealmProxy.getTableName();
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return ROpeningChatRoomRealmProxy.getTableName();
        } else if (clazz.equals(RCreatedBy.class)) {
            return RCreatedByRealmProxy.getTableName();
        } else if (clazz.equals(RModulePBX.class)) {
            return RModulePBXRealmProxy.getTableName();
        } else if (clazz.equals(RDevice.class)) {
            return RDeviceRealmProxy.getTableName();
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return RKiteRoomMessageRealmProxy.getTableName();
        } else if (clazz.equals(RCallHistory.class)) {
            return RCallHistoryRealmProxy.getTableName();
        } else if (clazz.equals(RealmResource.class)) {
            return RealmResourceRealmProxy.getTableName();
        } else if (clazz.equals(RAnalytics.class)) {
            return RAnalyticsRealmProxy.getTableName();
        } else if (clazz.equals(RUsersInRoom.class)) {
            return RUsersInRoomRealmProxy.getTableName();
        } else if (clazz.equals(RealmString.class)) {
            return RealmStringRealmProxy.getTableName();
        } else if (clazz.equals(RCurrentOrg.class)) {
            return RCurrentOrgRealmProxy.getTableName();
        } else if (clazz.equals(RUserBonus.class)) {
            return RUserBonusRealmProxy.getTableName();
        } else if (clazz.equals(RRoom.class)) {
            return RRoomRealmProxy.getTableName();
        } else if (clazz.equals(RModuleKite.class)) {
            return RModuleKiteRealmProxy.getTableName();
        } else if (clazz.equals(RRoomKite.class)) {
            return RRoomKiteRealmProxy.getTableName();
        } else if (clazz.equals(RBonusHistory.class)) {
            return RBonusHistoryRealmProxy.getTableName();
        } else if (clazz.equals(RLastMessage.class)) {
            return RLastMessageRealmProxy.getTableName();
        } else if (clazz.equals(RUserConference.class)) {
            return RUserConferenceRealmProxy.getTableName();
        } else if (clazz.equals(RChatMessage.class)) {
            return RChatMessageRealmProxy.getTableName();
        } else if (clazz.equals(RPhone.class)) {
            return RPhoneRealmProxy.getTableName();
        } else if (clazz.equals(ROrg.class)) {
            // ROrg and ROrgWithoutOpenningChatRooms have separate proxies and so each reports its
            // own table name. They are 22nd and 37th in the chain.
            return ROrgRealmProxy.getTableName();
        } else if (clazz.equals(RModuleOffic.class)) {
            return RModuleOfficRealmProxy.getTableName();
        } else if (clazz.equals(RContact.class)) {
            return RContactRealmProxy.getTableName();
        } else if (clazz.equals(RLoggedDevice.class)) {
            return RLoggedDeviceRealmProxy.getTableName();
        } else if (clazz.equals(RFileInfo.class)) {
            return RFileInfoRealmProxy.getTableName();
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return RKiteCallConfigRealmProxy.getTableName();
        } else if (clazz.equals(RBookMark.class)) {
            return RBookMarkRealmProxy.getTableName();
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return RModuleKiteCallRealmProxy.getTableName();
        } else if (clazz.equals(RSupporter.class)) {
            return RSupporterRealmProxy.getTableName();
        } else if (clazz.equals(RCustomer.class)) {
            return RCustomerRealmProxy.getTableName();
        } else if (clazz.equals(RLocation.class)) {
            return RLocationRealmProxy.getTableName();
        } else if (clazz.equals(RKiteCall.class)) {
            return RKiteCallRealmProxy.getTableName();
        } else if (clazz.equals(RUserMe.class)) {
            return RUserMeRealmProxy.getTableName();
        } else if (clazz.equals(RFileDorleNex.class)) {
            return RFileDorleNexRealmProxy.getTableName();
        } else if (clazz.equals(RBrowser.class)) {
            return RBrowserRealmProxy.getTableName();
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return ROrgWithoutOpenningChatRoomsRealmProxy.getTableName();
        } else if (clazz.equals(RMention.class)) {
            return RMentionRealmProxy.getTableName();
        } else if (clazz.equals(ABContact.class)) {
            return ABContactRealmProxy.getTableName();
        } else if (clazz.equals(RFile.class)) {
            return RFileRealmProxy.getTableName();
        } else if (clazz.equals(RUser.class)) {
            return RUserRealmProxy.getTableName();
        } else if (clazz.equals(RBonusCard.class)) {
            return RBonusCardRealmProxy.getTableName();
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return RBookMarkMessageRealmProxy.getTableName();
        } else if (clazz.equals(RBonus.class)) {
            return RBonusRealmProxy.getTableName();
        } else {
            // An unlisted class throws instead of yielding a name, so no table name is ever
            // reported for a class this mediator does not serve.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object for one model class by constructing its proxy with no arguments. The
     * constructors receive nothing directly, so the realm, row, column info, default-value flag
     * and excluded fields travel through the context from BaseRealm.objectContext. That context is
     * filled before construction and cleared in the finally block once the constructor returns or
     * anything throws. set must come before the constructor call and clear after it; otherwise the
     * values of this call would still be in the context after newInstance returns.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once into a final local, so the same object receives both the set
        // call and the clear call in finally.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The try starts right after the context is fetched, so clear runs on every exit: normal
        // return, the exception thrown by checkClass, and the missing-proxy exception.
        try {
            // baseRealm arrives typed as Object and is cast to BaseRealm here. An argument of
            // another type fails with ClassCastException before set stores anything, and finally
            // still calls clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Unlike the other class-argument methods, checkClass runs after the context has been
            // filled. If it throws, the finally block still clears the values just stored.
            checkClass(clazz);

            if (clazz.equals(RAnttel.class)) {
                // clazz.cast returns the new proxy typed as E. The cast holds because the proxy
                // built in each branch belongs to the model class that branch matched, the same
                // proxy-to-model relationship that the superclass lookups in copyOrUpdate and
                // insert depend on.
                return clazz.cast(new RAnttelRealmProxy());
            } else if (clazz.equals(ROpeningChatRoom.class)) {
                return clazz.cast(new ROpeningChatRoomRealmProxy());
            } else if (clazz.equals(RCreatedBy.class)) {
                return clazz.cast(new RCreatedByRealmProxy());
            } else if (clazz.equals(RModulePBX.class)) {
                return clazz.cast(new RModulePBXRealmProxy());
            } else if (clazz.equals(RDevice.class)) {
                return clazz.cast(new RDeviceRealmProxy());
            } else if (clazz.equals(RKiteRoomMessage.class)) {
                return clazz.cast(new RKiteRoomMessageRealmProxy());
            } else if (clazz.equals(RCallHistory.class)) {
                return clazz.cast(new RCallHistoryRealmProxy());
            } else if (clazz.equals(RealmResource.class)) {
                return clazz.cast(new RealmResourceRealmProxy());
            } else if (clazz.equals(RAnalytics.class)) {
                return clazz.cast(new RAnalyticsRealmProxy());
            } else if (clazz.equals(RUsersInRoom.class)) {
                return clazz.cast(new RUsersInRoomRealmProxy());
            } else if (clazz.equals(RealmString.class)) {
                return clazz.cast(new RealmStringRealmProxy());
            } else if (clazz.equals(RCurrentOrg.class)) {
                return clazz.cast(new RCurrentOrgRealmProxy());
            } else if (clazz.equals(RUserBonus.class)) {
                return clazz.cast(new RUserBonusRealmProxy());
            } else if (clazz.equals(RRoom.class)) {
                return clazz.cast(new RRoomRealmProxy());
            } else if (clazz.equals(RModuleKite.class)) {
                return clazz.cast(new RModuleKiteRealmProxy());
            } else if (clazz.equals(RRoomKite.class)) {
                return clazz.cast(new RRoomKiteRealmProxy());
            } else if (clazz.equals(RBonusHistory.class)) {
                return clazz.cast(new RBonusHistoryRealmProxy());
            } else if (clazz.equals(RLastMessage.class)) {
                return clazz.cast(new RLastMessageRealmProxy());
            } else if (clazz.equals(RUserConference.class)) {
                return clazz.cast(new RUserConferenceRealmProxy());
            } else if (clazz.equals(RChatMessage.class)) {
                // RChatMessage, the 20th entry, gets its proxy only after 19 failed comparisons.
                // The context values set above are in place for its constructor just as they are
                // for the first branch.
                return clazz.cast(new RChatMessageRealmProxy());
            } else if (clazz.equals(RPhone.class)) {
                return clazz.cast(new RPhoneRealmProxy());
            } else if (clazz.equals(ROrg.class)) {
                return clazz.cast(new ROrgRealmProxy());
            } else if (clazz.equals(RModuleOffic.class)) {
                return clazz.cast(new RModuleOfficRealmProxy());
            } else if (clazz.equals(RContact.class)) {
                return clazz.cast(new RContactRealmProxy());
            } else if (clazz.equals(RLoggedDevice.class)) {
                return clazz.cast(new RLoggedDeviceRealmProxy());
            } else if (clazz.equals(RFileInfo.class)) {
                return clazz.cast(new RFileInfoRealmProxy());
            } else if (clazz.equals(RKiteCallConfig.class)) {
                return clazz.cast(new RKiteCallConfigRealmProxy());
            } else if (clazz.equals(RBookMark.class)) {
                return clazz.cast(new RBookMarkRealmProxy());
            } else if (clazz.equals(RModuleKiteCall.class)) {
                return clazz.cast(new RModuleKiteCallRealmProxy());
            } else if (clazz.equals(RSupporter.class)) {
                return clazz.cast(new RSupporterRealmProxy());
            } else if (clazz.equals(RCustomer.class)) {
                return clazz.cast(new RCustomerRealmProxy());
            } else if (clazz.equals(RLocation.class)) {
                return clazz.cast(new RLocationRealmProxy());
            } else if (clazz.equals(RKiteCall.class)) {
                return clazz.cast(new RKiteCallRealmProxy());
            } else if (clazz.equals(RUserMe.class)) {
                return clazz.cast(new RUserMeRealmProxy());
            } else if (clazz.equals(RFileDorleNex.class)) {
                return clazz.cast(new RFileDorleNexRealmProxy());
            } else if (clazz.equals(RBrowser.class)) {
                return clazz.cast(new RBrowserRealmProxy());
            } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
                return clazz.cast(new ROrgWithoutOpenningChatRoomsRealmProxy());
            } else if (clazz.equals(RMention.class)) {
                return clazz.cast(new RMentionRealmProxy());
            } else if (clazz.equals(ABContact.class)) {
                return clazz.cast(new ABContactRealmProxy());
            } else if (clazz.equals(RFile.class)) {
                return clazz.cast(new RFileRealmProxy());
            } else if (clazz.equals(RUser.class)) {
                return clazz.cast(new RUserRealmProxy());
            } else if (clazz.equals(RBonusCard.class)) {
                return clazz.cast(new RBonusCardRealmProxy());
            } else if (clazz.equals(RBookMarkMessage.class)) {
                return clazz.cast(new RBookMarkMessageRealmProxy());
            } else if (clazz.equals(RBonus.class)) {
                return clazz.cast(new RBonusRealmProxy());
            } else {
                // Throwing here still passes through finally, so a request for an unsupported
                // class leaves no values in the context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every path out of the try. Without it the realm, row and column info from
            // this call would remain in the context after the method has returned.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared read-only set built in the static block, the same instance on every call.
     * HashSet order is unspecified, so a caller that needs a stable order has to sort the classes
     * itself.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm, or updates an existing one when update is true, by routing
     * to the matching proxy's copyOrUpdate with the same realm, flag and cache. Unlike the
     * class-argument methods, the model class is derived from the object itself and checkClass is
     * not called. The cache, which maps model objects to proxies, is forwarded unchanged, so a
     * caller copying several related objects can share one map across calls.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy)
                ? (Class<E>) obj.getClass().getSuperclass()
                : (Class<E>) obj.getClass();

        // Worked case: an RAnttel object that does not implement RealmObjectProxy has getClass()
        // equal to RAnttel.class and matches here at once. An object implementing RealmObjectProxy
        // whose direct superclass is RAnttel reaches the same branch through getSuperclass().
        if (clazz.equals(RAnttel.class)) {
            // The (RAnttel) cast cannot fail at runtime. clazz is either obj's own class or its
            // direct superclass, so obj is always an instance of RAnttel when this branch is
            // taken.
            return clazz.cast(RAnttelRealmProxy.copyOrUpdate(realm, (RAnttel) obj, update, cache));
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return clazz.cast(ROpeningChatRoomRealmProxy.copyOrUpdate(realm, (ROpeningChatRoom) obj, update, cache));
        } else if (clazz.equals(RCreatedBy.class)) {
            return clazz.cast(RCreatedByRealmProxy.copyOrUpdate(realm, (RCreatedBy) obj, update, cache));
        } else if (clazz.equals(RModulePBX.class)) {
            return clazz.cast(RModulePBXRealmProxy.copyOrUpdate(realm, (RModulePBX) obj, update, cache));
        } else if (clazz.equals(RDevice.class)) {
            return clazz.cast(RDeviceRealmProxy.copyOrUpdate(realm, (RDevice) obj, update, cache));
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return clazz.cast(RKiteRoomMessageRealmProxy.copyOrUpdate(realm, (RKiteRoomMessage) obj, update, cache));
        } else if (clazz.equals(RCallHistory.class)) {
            return clazz.cast(RCallHistoryRealmProxy.copyOrUpdate(realm, (RCallHistory) obj, update, cache));
        } else if (clazz.equals(RealmResource.class)) {
            return clazz.cast(RealmResourceRealmProxy.copyOrUpdate(realm, (RealmResource) obj, update, cache));
        } else if (clazz.equals(RAnalytics.class)) {
            return clazz.cast(RAnalyticsRealmProxy.copyOrUpdate(realm, (RAnalytics) obj, update, cache));
        } else if (clazz.equals(RUsersInRoom.class)) {
            return clazz.cast(RUsersInRoomRealmProxy.copyOrUpdate(realm, (RUsersInRoom) obj, update, cache));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.copyOrUpdate(realm, (RealmString) obj, update, cache));
        } else if (clazz.equals(RCurrentOrg.class)) {
            return clazz.cast(RCurrentOrgRealmProxy.copyOrUpdate(realm, (RCurrentOrg) obj, update, cache));
        } else if (clazz.equals(RUserBonus.class)) {
            return clazz.cast(RUserBonusRealmProxy.copyOrUpdate(realm, (RUserBonus) obj, update, cache));
        } else if (clazz.equals(RRoom.class)) {
            return clazz.cast(RRoomRealmProxy.copyOrUpdate(realm, (RRoom) obj, update, cache));
        } else if (clazz.equals(RModuleKite.class)) {
            return clazz.cast(RModuleKiteRealmProxy.copyOrUpdate(realm, (RModuleKite) obj, update, cache));
        } else if (clazz.equals(RRoomKite.class)) {
            return clazz.cast(RRoomKiteRealmProxy.copyOrUpdate(realm, (RRoomKite) obj, update, cache));
        } else if (clazz.equals(RBonusHistory.class)) {
            return clazz.cast(RBonusHistoryRealmProxy.copyOrUpdate(realm, (RBonusHistory) obj, update, cache));
        } else if (clazz.equals(RLastMessage.class)) {
            return clazz.cast(RLastMessageRealmProxy.copyOrUpdate(realm, (RLastMessage) obj, update, cache));
        } else if (clazz.equals(RUserConference.class)) {
            return clazz.cast(RUserConferenceRealmProxy.copyOrUpdate(realm, (RUserConference) obj, update, cache));
        } else if (clazz.equals(RChatMessage.class)) {
            return clazz.cast(RChatMessageRealmProxy.copyOrUpdate(realm, (RChatMessage) obj, update, cache));
        } else if (clazz.equals(RPhone.class)) {
            return clazz.cast(RPhoneRealmProxy.copyOrUpdate(realm, (RPhone) obj, update, cache));
        } else if (clazz.equals(ROrg.class)) {
            return clazz.cast(ROrgRealmProxy.copyOrUpdate(realm, (ROrg) obj, update, cache));
        } else if (clazz.equals(RModuleOffic.class)) {
            return clazz.cast(RModuleOfficRealmProxy.copyOrUpdate(realm, (RModuleOffic) obj, update, cache));
        } else if (clazz.equals(RContact.class)) {
            return clazz.cast(RContactRealmProxy.copyOrUpdate(realm, (RContact) obj, update, cache));
        } else if (clazz.equals(RLoggedDevice.class)) {
            return clazz.cast(RLoggedDeviceRealmProxy.copyOrUpdate(realm, (RLoggedDevice) obj, update, cache));
        } else if (clazz.equals(RFileInfo.class)) {
            return clazz.cast(RFileInfoRealmProxy.copyOrUpdate(realm, (RFileInfo) obj, update, cache));
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return clazz.cast(RKiteCallConfigRealmProxy.copyOrUpdate(realm, (RKiteCallConfig) obj, update, cache));
        } else if (clazz.equals(RBookMark.class)) {
            return clazz.cast(RBookMarkRealmProxy.copyOrUpdate(realm, (RBookMark) obj, update, cache));
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return clazz.cast(RModuleKiteCallRealmProxy.copyOrUpdate(realm, (RModuleKiteCall) obj, update, cache));
        } else if (clazz.equals(RSupporter.class)) {
            return clazz.cast(RSupporterRealmProxy.copyOrUpdate(realm, (RSupporter) obj, update, cache));
        } else if (clazz.equals(RCustomer.class)) {
            return clazz.cast(RCustomerRealmProxy.copyOrUpdate(realm, (RCustomer) obj, update, cache));
        } else if (clazz.equals(RLocation.class)) {
            return clazz.cast(RLocationRealmProxy.copyOrUpdate(realm, (RLocation) obj, update, cache));
        } else if (clazz.equals(RKiteCall.class)) {
            return clazz.cast(RKiteCallRealmProxy.copyOrUpdate(realm, (RKiteCall) obj, update, cache));
        } else if (clazz.equals(RUserMe.class)) {
            return clazz.cast(RUserMeRealmProxy.copyOrUpdate(realm, (RUserMe) obj, update, cache));
        } else if (clazz.equals(RFileDorleNex.class)) {
            return clazz.cast(RFileDorleNexRealmProxy.copyOrUpdate(realm, (RFileDorleNex) obj, update, cache));
        } else if (clazz.equals(RBrowser.class)) {
            return clazz.cast(RBrowserRealmProxy.copyOrUpdate(realm, (RBrowser) obj, update, cache));
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return clazz.cast(ROrgWithoutOpenningChatRoomsRealmProxy.copyOrUpdate(realm, (ROrgWithoutOpenningChatRooms) obj, update, cache));
        } else if (clazz.equals(RMention.class)) {
            return clazz.cast(RMentionRealmProxy.copyOrUpdate(realm, (RMention) obj, update, cache));
        } else if (clazz.equals(ABContact.class)) {
            return clazz.cast(ABContactRealmProxy.copyOrUpdate(realm, (ABContact) obj, update, cache));
        } else if (clazz.equals(RFile.class)) {
            return clazz.cast(RFileRealmProxy.copyOrUpdate(realm, (RFile) obj, update, cache));
        } else if (clazz.equals(RUser.class)) {
            // RUser is the 41st class tested, so an RUser object reaches its proxy's copyOrUpdate
            // after 40 failed comparisons.
            return clazz.cast(RUserRealmProxy.copyOrUpdate(realm, (RUser) obj, update, cache));
        } else if (clazz.equals(RBonusCard.class)) {
            return clazz.cast(RBonusCardRealmProxy.copyOrUpdate(realm, (RBonusCard) obj, update, cache));
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return clazz.cast(RBookMarkMessageRealmProxy.copyOrUpdate(realm, (RBookMarkMessage) obj, update, cache));
        } else if (clazz.equals(RBonus.class)) {
            return clazz.cast(RBonusRealmProxy.copyOrUpdate(realm, (RBonus) obj, update, cache));
        } else {
            // Reached for objects whose resolved class is not listed. One example is an object of
            // a subclass of RUser that does not implement RealmObjectProxy: its getClass() is the
            // subclass itself, which equals none of the branches.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object into the realm through the matching proxy's insert, and the proxy records
     * entries in cache, which maps model objects to Long values. Like copyOrUpdate, it resolves
     * the class from the object and skips checkClass. It returns nothing, so the caller gets no
     * object back, unlike copyOrUpdate.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                ? (Class<RealmModel>) object.getClass().getSuperclass()
                : (Class<RealmModel>) object.getClass();

        // Matching is on the exact resolved class, so the object's class, or for a
        // RealmObjectProxy its superclass, must itself be one of the listed models. When a branch
        // is taken, its cast cannot fail.
        if (clazz.equals(RAnttel.class)) {
            RAnttelRealmProxy.insert(realm, (RAnttel) object, cache);
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            ROpeningChatRoomRealmProxy.insert(realm, (ROpeningChatRoom) object, cache);
        } else if (clazz.equals(RCreatedBy.class)) {
            RCreatedByRealmProxy.insert(realm, (RCreatedBy) object, cache);
        } else if (clazz.equals(RModulePBX.class)) {
            RModulePBXRealmProxy.insert(realm, (RModulePBX) object, cache);
        } else if (clazz.equals(RDevice.class)) {
            RDeviceRealmProxy.insert(realm, (RDevice) object, cache);
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            RKiteRoomMessageRealmProxy.insert(realm, (RKiteRoomMessage) object, cache);
        } else if (clazz.equals(RCallHistory.class)) {
            RCallHistoryRealmProxy.insert(realm, (RCallHistory) object, cache);
        } else if (clazz.equals(RealmResource.class)) {
            RealmResourceRealmProxy.insert(realm, (RealmResource) object, cache);
        } else if (clazz.equals(RAnalytics.class)) {
            RAnalyticsRealmProxy.insert(realm, (RAnalytics) object, cache);
        } else if (clazz.equals(RUsersInRoom.class)) {
            RUsersInRoomRealmProxy.insert(realm, (RUsersInRoom) object, cache);
        } else if (clazz.equals(RealmString.class)) {
            RealmStringRealmProxy.insert(realm, (RealmString) object, cache);
        } else if (clazz.equals(RCurrentOrg.class)) {
            RCurrentOrgRealmProxy.insert(realm, (RCurrentOrg) object, cache);
        } else if (clazz.equals(RUserBonus.class)) {
            RUserBonusRealmProxy.insert(realm, (RUserBonus) object, cache);
        } else if (clazz.equals(RRoom.class)) {
            RRoomRealmProxy.insert(realm, (RRoom) object, cache);
        } else if (clazz.equals(RModuleKite.class)) {
            RModuleKiteRealmProxy.insert(realm, (RModuleKite) object, cache);
        } else if (clazz.equals(RRoomKite.class)) {
            RRoomKiteRealmProxy.insert(realm, (RRoomKite) object, cache);
        } else if (clazz.equals(RBonusHistory.class)) {
            RBonusHistoryRealmProxy.insert(realm, (RBonusHistory) object, cache);
        } else if (clazz.equals(RLastMessage.class)) {
            RLastMessageRealmProxy.insert(realm, (RLastMessage) object, cache);
        } else if (clazz.equals(RUserConference.class)) {
            RUserConferenceRealmProxy.insert(realm, (RUserConference) object, cache);
        } else if (clazz.equals(RChatMessage.class)) {
            RChatMessageRealmProxy.insert(realm, (RChatMessage) object, cache);
        } else if (clazz.equals(RPhone.class)) {
            RPhoneRealmProxy.insert(realm, (RPhone) object, cache);
        } else if (clazz.equals(ROrg.class)) {
            ROrgRealmProxy.insert(realm, (ROrg) object, cache);
        } else if (clazz.equals(RModuleOffic.class)) {
            RModuleOfficRealmProxy.insert(realm, (RModuleOffic) object, cache);
        } else if (clazz.equals(RContact.class)) {
            // RContact, 24th in the chain, is written by RContactRealmProxy.insert with the
            // caller's cache. This method adds no entries to the cache itself.
            RContactRealmProxy.insert(realm, (RContact) object, cache);
        } else if (clazz.equals(RLoggedDevice.class)) {
            RLoggedDeviceRealmProxy.insert(realm, (RLoggedDevice) object, cache);
        } else if (clazz.equals(RFileInfo.class)) {
            RFileInfoRealmProxy.insert(realm, (RFileInfo) object, cache);
        } else if (clazz.equals(RKiteCallConfig.class)) {
            RKiteCallConfigRealmProxy.insert(realm, (RKiteCallConfig) object, cache);
        } else if (clazz.equals(RBookMark.class)) {
            RBookMarkRealmProxy.insert(realm, (RBookMark) object, cache);
        } else if (clazz.equals(RModuleKiteCall.class)) {
            RModuleKiteCallRealmProxy.insert(realm, (RModuleKiteCall) object, cache);
        } else if (clazz.equals(RSupporter.class)) {
            RSupporterRealmProxy.insert(realm, (RSupporter) object, cache);
        } else if (clazz.equals(RCustomer.class)) {
            RCustomerRealmProxy.insert(realm, (RCustomer) object, cache);
        } else if (clazz.equals(RLocation.class)) {
            RLocationRealmProxy.insert(realm, (RLocation) object, cache);
        } else if (clazz.equals(RKiteCall.class)) {
            RKiteCallRealmProxy.insert(realm, (RKiteCall) object, cache);
        } else if (clazz.equals(RUserMe.class)) {
            RUserMeRealmProxy.insert(realm, (RUserMe) object, cache);
        } else if (clazz.equals(RFileDorleNex.class)) {
            RFileDorleNexRealmProxy.insert(realm, (RFileDorleNex) object, cache);
        } else if (clazz.equals(RBrowser.class)) {
            RBrowserRealmProxy.insert(realm, (RBrowser) object, cache);
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            ROrgWithoutOpenningChatRoomsRealmProxy.insert(realm, (ROrgWithoutOpenningChatRooms) object, cache);
        } else if (clazz.equals(RMention.class)) {
            RMentionRealmProxy.insert(realm, (RMention) object, cache);
        } else if (clazz.equals(ABContact.class)) {
            ABContactRealmProxy.insert(realm, (ABContact) object, cache);
        } else if (clazz.equals(RFile.class)) {
            RFileRealmProxy.insert(realm, (RFile) object, cache);
        } else if (clazz.equals(RUser.class)) {
            RUserRealmProxy.insert(realm, (RUser) object, cache);
        } else if (clazz.equals(RBonusCard.class)) {
            RBonusCardRealmProxy.insert(realm, (RBonusCard) object, cache);
        } else if (clazz.equals(RBookMarkMessage.class)) {
            RBookMarkMessageRealmProxy.insert(realm, (RBookMarkMessage) object, cache);
        } else if (clazz.equals(RBonus.class)) {
            RBonusRealmProxy.insert(realm, (RBonus) object, cache);
        } else {
            // An object of an unlisted class throws before any proxy insert runs, so nothing is
            // written to the realm by this call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk-inserts a collection whose elements are taken to share one model class. The first
     * element decides the proxy and is inserted alone with the single-object insert; the remaining
     * elements are handed over through the same, already advanced iterator. Example: for three
     * RChatMessage objects, the first goes to RChatMessageRealmProxy.insert(realm, firstElement,
     * cache) and the other two to RChatMessageRealmProxy.insert(realm, iterator, cache). An empty
     * collection does nothing and throws nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and shared. The next() call below consumes the first
        // element, so the iterator-based insert later starts from the second element and never
        // sees the first one again.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // One map, pre-sized to the collection size, serves both the first-element insert and the
        // rest, so anything recorded while writing the first element is still in the map when the
        // rest are written. For 1000 objects the map is created with a requested initial capacity
        // of 1000.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection this is false, and the method returns without calling any proxy
        // or touching the realm.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            RealmModel firstElement = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (firstElement instanceof RealmObjectProxy)
                    ? (Class<RealmModel>) firstElement.getClass().getSuperclass()
                    : (Class<RealmModel>) firstElement.getClass();

            // For performance, the object must be cast to the correct type otherwise the wrong insert
            // operation is being called since the compiler statically binds methods.
            if (clazz.equals(RAnttel.class)) {
                // The first element is written on its own through the single-object overload. Its
                // resolved class is what both chains below use to choose a proxy.
                RAnttelRealmProxy.insert(realm, (RAnttel) firstElement, cache);
            } else if (clazz.equals(ROpeningChatRoom.class)) {
                ROpeningChatRoomRealmProxy.insert(realm, (ROpeningChatRoom) firstElement, cache);
            } else if (clazz.equals(RCreatedBy.class)) {
                RCreatedByRealmProxy.insert(realm, (RCreatedBy) firstElement, cache);
            } else if (clazz.equals(RModulePBX.class)) {
                RModulePBXRealmProxy.insert(realm, (RModulePBX) firstElement, cache);
            } else if (clazz.equals(RDevice.class)) {
                RDeviceRealmProxy.insert(realm, (RDevice) firstElement, cache);
            } else if (clazz.equals(RKiteRoomMessage.class)) {
                RKiteRoomMessageRealmProxy.insert(realm, (RKiteRoomMessage) firstElement, cache);
            } else if (clazz.equals(RCallHistory.class)) {
                RCallHistoryRealmProxy.insert(realm, (RCallHistory) firstElement, cache);
            } else if (clazz.equals(RealmResource.class)) {
                RealmResourceRealmProxy.insert(realm, (RealmResource) firstElement, cache);
            } else if (clazz.equals(RAnalytics.class)) {
                RAnalyticsRealmProxy.insert(realm, (RAnalytics) firstElement, cache);
            } else if (clazz.equals(RUsersInRoom.class)) {
                RUsersInRoomRealmProxy.insert(realm, (RUsersInRoom) firstElement, cache);
            } else if (clazz.equals(RealmString.class)) {
                RealmStringRealmProxy.insert(realm, (RealmString) firstElement, cache);
            } else if (clazz.equals(RCurrentOrg.class)) {
                RCurrentOrgRealmProxy.insert(realm, (RCurrentOrg) firstElement, cache);
            } else if (clazz.equals(RUserBonus.class)) {
                RUserBonusRealmProxy.insert(realm, (RUserBonus) firstElement, cache);
            } else if (clazz.equals(RRoom.class)) {
                RRoomRealmProxy.insert(realm, (RRoom) firstElement, cache);
            } else if (clazz.equals(RModuleKite.class)) {
                RModuleKiteRealmProxy.insert(realm, (RModuleKite) firstElement, cache);
            } else if (clazz.equals(RRoomKite.class)) {
                RRoomKiteRealmProxy.insert(realm, (RRoomKite) firstElement, cache);
            } else if (clazz.equals(RBonusHistory.class)) {
                RBonusHistoryRealmProxy.insert(realm, (RBonusHistory) firstElement, cache);
            } else if (clazz.equals(RLastMessage.class)) {
                RLastMessageRealmProxy.insert(realm, (RLastMessage) firstElement, cache);
            } else if (clazz.equals(RUserConference.class)) {
                RUserConferenceRealmProxy.insert(realm, (RUserConference) firstElement, cache);
            } else if (clazz.equals(RChatMessage.class)) {
                RChatMessageRealmProxy.insert(realm, (RChatMessage) firstElement, cache);
            } else if (clazz.equals(RPhone.class)) {
                RPhoneRealmProxy.insert(realm, (RPhone) firstElement, cache);
            } else if (clazz.equals(ROrg.class)) {
                ROrgRealmProxy.insert(realm, (ROrg) firstElement, cache);
            } else if (clazz.equals(RModuleOffic.class)) {
                RModuleOfficRealmProxy.insert(realm, (RModuleOffic) firstElement, cache);
            } else if (clazz.equals(RContact.class)) {
                RContactRealmProxy.insert(realm, (RContact) firstElement, cache);
            } else if (clazz.equals(RLoggedDevice.class)) {
                RLoggedDeviceRealmProxy.insert(realm, (RLoggedDevice) firstElement, cache);
            } else if (clazz.equals(RFileInfo.class)) {
                RFileInfoRealmProxy.insert(realm, (RFileInfo) firstElement, cache);
            } else if (clazz.equals(RKiteCallConfig.class)) {
                RKiteCallConfigRealmProxy.insert(realm, (RKiteCallConfig) firstElement, cache);
            } else if (clazz.equals(RBookMark.class)) {
                RBookMarkRealmProxy.insert(realm, (RBookMark) firstElement, cache);
            } else if (clazz.equals(RModuleKiteCall.class)) {
                RModuleKiteCallRealmProxy.insert(realm, (RModuleKiteCall) firstElement, cache);
            } else if (clazz.equals(RSupporter.class)) {
                RSupporterRealmProxy.insert(realm, (RSupporter) firstElement, cache);
            } else if (clazz.equals(RCustomer.class)) {
                RCustomerRealmProxy.insert(realm, (RCustomer) firstElement, cache);
            } else if (clazz.equals(RLocation.class)) {
                RLocationRealmProxy.insert(realm, (RLocation) firstElement, cache);
            } else if (clazz.equals(RKiteCall.class)) {
                RKiteCallRealmProxy.insert(realm, (RKiteCall) firstElement, cache);
            } else if (clazz.equals(RUserMe.class)) {
                RUserMeRealmProxy.insert(realm, (RUserMe) firstElement, cache);
            } else if (clazz.equals(RFileDorleNex.class)) {
                RFileDorleNexRealmProxy.insert(realm, (RFileDorleNex) firstElement, cache);
            } else if (clazz.equals(RBrowser.class)) {
                RBrowserRealmProxy.insert(realm, (RBrowser) firstElement, cache);
            } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
                ROrgWithoutOpenningChatRoomsRealmProxy.insert(realm, (ROrgWithoutOpenningChatRooms) firstElement, cache);
            } else if (clazz.equals(RMention.class)) {
                RMentionRealmProxy.insert(realm, (RMention) firstElement, cache);
            } else if (clazz.equals(ABContact.class)) {
                ABContactRealmProxy.insert(realm, (ABContact) firstElement, cache);
            } else if (clazz.equals(RFile.class)) {
                RFileRealmProxy.insert(realm, (RFile) firstElement, cache);
            } else if (clazz.equals(RUser.class)) {
                RUserRealmProxy.insert(realm, (RUser) firstElement, cache);
            } else if (clazz.equals(RBonusCard.class)) {
                RBonusCardRealmProxy.insert(realm, (RBonusCard) firstElement, cache);
            } else if (clazz.equals(RBookMarkMessage.class)) {
                RBookMarkMessageRealmProxy.insert(realm, (RBookMarkMessage) firstElement, cache);
            } else if (clazz.equals(RBonus.class)) {
                RBonusRealmProxy.insert(realm, (RBonus) firstElement, cache);
            } else {
                // An unsupported first element throws here before the iterator moves any further,
                // so none of the remaining elements are written by this call.
                throw getMissingProxyClassException(clazz);
            }
            // For a one-element collection this is false, so only the single-object insert above
            // runs and the iterator chain is skipped.
            if (iterator.hasNext()) {
                // The clazz found from the first element chooses the iterator overload as well.
                // The elements after the first are not examined here, so how each of them is
                // handled rests with the proxy that this first class selects.
                if (clazz.equals(RAnttel.class)) {
                    RAnttelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ROpeningChatRoom.class)) {
                    ROpeningChatRoomRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RCreatedBy.class)) {
                    RCreatedByRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RModulePBX.class)) {
                    RModulePBXRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RDevice.class)) {
                    RDeviceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RKiteRoomMessage.class)) {
                    RKiteRoomMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RCallHistory.class)) {
                    RCallHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmResource.class)) {
                    RealmResourceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RAnalytics.class)) {
                    RAnalyticsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RUsersInRoom.class)) {
                    RUsersInRoomRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmString.class)) {
                    RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RCurrentOrg.class)) {
                    RCurrentOrgRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RUserBonus.class)) {
                    RUserBonusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RRoom.class)) {
                    RRoomRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RModuleKite.class)) {
                    RModuleKiteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RRoomKite.class)) {
                    RRoomKiteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RBonusHistory.class)) {
                    RBonusHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RLastMessage.class)) {
                    RLastMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RUserConference.class)) {
                    RUserConferenceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RChatMessage.class)) {
                    // For the three-RChatMessage example this call receives the iterator
                    // positioned at the second message and the map that the first insert already
                    // used.
                    RChatMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RPhone.class)) {
                    RPhoneRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ROrg.class)) {
                    ROrgRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RModuleOffic.class)) {
                    RModuleOfficRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RContact.class)) {
                    RContactRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RLoggedDevice.class)) {
                    RLoggedDeviceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RFileInfo.class)) {
                    RFileInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RKiteCallConfig.class)) {
                    RKiteCallConfigRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RBookMark.class)) {
                    RBookMarkRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RModuleKiteCall.class)) {
                    RModuleKiteCallRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RSupporter.class)) {
                    RSupporterRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RCustomer.class)) {
                    RCustomerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RLocation.class)) {
                    RLocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RKiteCall.class)) {
                    RKiteCallRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RUserMe.class)) {
                    RUserMeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RFileDorleNex.class)) {
                    RFileDorleNexRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RBrowser.class)) {
                    RBrowserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
                    ROrgWithoutOpenningChatRoomsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RMention.class)) {
                    RMentionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ABContact.class)) {
                    ABContactRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RFile.class)) {
                    RFileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RUser.class)) {
                    RUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RBonusCard.class)) {
                    RBonusCardRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RBookMarkMessage.class)) {
                    RBookMarkMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RBonus.class)) {
                    RBonusRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but it calls each proxy's insertOrUpdate and
     * passes the caller's cache through. The class comes from the object, with RealmObjectProxy
     * instances resolved to their superclass, and checkClass is not called.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy)
                ? (Class<RealmModel>) obj.getClass().getSuperclass()
                : (Class<RealmModel>) obj.getClass();

        // The class test is the same exact-equality scan as in insert, so a given object reaches
        // the same proxy whether it goes through insert or insertOrUpdate; only the proxy method
        // called differs.
        if (clazz.equals(RAnttel.class)) {
            RAnttelRealmProxy.insertOrUpdate(realm, (RAnttel) obj, cache);
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            ROpeningChatRoomRealmProxy.insertOrUpdate(realm, (ROpeningChatRoom) obj, cache);
        } else if (clazz.equals(RCreatedBy.class)) {
            RCreatedByRealmProxy.insertOrUpdate(realm, (RCreatedBy) obj, cache);
        } else if (clazz.equals(RModulePBX.class)) {
            RModulePBXRealmProxy.insertOrUpdate(realm, (RModulePBX) obj, cache);
        } else if (clazz.equals(RDevice.class)) {
            RDeviceRealmProxy.insertOrUpdate(realm, (RDevice) obj, cache);
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            RKiteRoomMessageRealmProxy.insertOrUpdate(realm, (RKiteRoomMessage) obj, cache);
        } else if (clazz.equals(RCallHistory.class)) {
            RCallHistoryRealmProxy.insertOrUpdate(realm, (RCallHistory) obj, cache);
        } else if (clazz.equals(RealmResource.class)) {
            RealmResourceRealmProxy.insertOrUpdate(realm, (RealmResource) obj, cache);
        } else if (clazz.equals(RAnalytics.class)) {
            RAnalyticsRealmProxy.insertOrUpdate(realm, (RAnalytics) obj, cache);
        } else if (clazz.equals(RUsersInRoom.class)) {
            RUsersInRoomRealmProxy.insertOrUpdate(realm, (RUsersInRoom) obj, cache);
        } else if (clazz.equals(RealmString.class)) {
            RealmStringRealmProxy.insertOrUpdate(realm, (RealmString) obj, cache);
        } else if (clazz.equals(RCurrentOrg.class)) {
            RCurrentOrgRealmProxy.insertOrUpdate(realm, (RCurrentOrg) obj, cache);
        } else if (clazz.equals(RUserBonus.class)) {
            RUserBonusRealmProxy.insertOrUpdate(realm, (RUserBonus) obj, cache);
        } else if (clazz.equals(RRoom.class)) {
            RRoomRealmProxy.insertOrUpdate(realm, (RRoom) obj, cache);
        } else if (clazz.equals(RModuleKite.class)) {
            RModuleKiteRealmProxy.insertOrUpdate(realm, (RModuleKite) obj, cache);
        } else if (clazz.equals(RRoomKite.class)) {
            RRoomKiteRealmProxy.insertOrUpdate(realm, (RRoomKite) obj, cache);
        } else if (clazz.equals(RBonusHistory.class)) {
            RBonusHistoryRealmProxy.insertOrUpdate(realm, (RBonusHistory) obj, cache);
        } else if (clazz.equals(RLastMessage.class)) {
            RLastMessageRealmProxy.insertOrUpdate(realm, (RLastMessage) obj, cache);
        } else if (clazz.equals(RUserConference.class)) {
            RUserConferenceRealmProxy.insertOrUpdate(realm, (RUserConference) obj, cache);
        } else if (clazz.equals(RChatMessage.class)) {
            RChatMessageRealmProxy.insertOrUpdate(realm, (RChatMessage) obj, cache);
        } else if (clazz.equals(RPhone.class)) {
            RPhoneRealmProxy.insertOrUpdate(realm, (RPhone) obj, cache);
        } else if (clazz.equals(ROrg.class)) {
            ROrgRealmProxy.insertOrUpdate(realm, (ROrg) obj, cache);
        } else if (clazz.equals(RModuleOffic.class)) {
            RModuleOfficRealmProxy.insertOrUpdate(realm, (RModuleOffic) obj, cache);
        } else if (clazz.equals(RContact.class)) {
            RContactRealmProxy.insertOrUpdate(realm, (RContact) obj, cache);
        } else if (clazz.equals(RLoggedDevice.class)) {
            RLoggedDeviceRealmProxy.insertOrUpdate(realm, (RLoggedDevice) obj, cache);
        } else if (clazz.equals(RFileInfo.class)) {
            RFileInfoRealmProxy.insertOrUpdate(realm, (RFileInfo) obj, cache);
        } else if (clazz.equals(RKiteCallConfig.class)) {
            RKiteCallConfigRealmProxy.insertOrUpdate(realm, (RKiteCallConfig) obj, cache);
        } else if (clazz.equals(RBookMark.class)) {
            RBookMarkRealmProxy.insertOrUpdate(realm, (RBookMark) obj, cache);
        } else if (clazz.equals(RModuleKiteCall.class)) {
            RModuleKiteCallRealmProxy.insertOrUpdate(realm, (RModuleKiteCall) obj, cache);
        } else if (clazz.equals(RSupporter.class)) {
            RSupporterRealmProxy.insertOrUpdate(realm, (RSupporter) obj, cache);
        } else if (clazz.equals(RCustomer.class)) {
            RCustomerRealmProxy.insertOrUpdate(realm, (RCustomer) obj, cache);
        } else if (clazz.equals(RLocation.class)) {
            RLocationRealmProxy.insertOrUpdate(realm, (RLocation) obj, cache);
        } else if (clazz.equals(RKiteCall.class)) {
            RKiteCallRealmProxy.insertOrUpdate(realm, (RKiteCall) obj, cache);
        } else if (clazz.equals(RUserMe.class)) {
            RUserMeRealmProxy.insertOrUpdate(realm, (RUserMe) obj, cache);
        } else if (clazz.equals(RFileDorleNex.class)) {
            RFileDorleNexRealmProxy.insertOrUpdate(realm, (RFileDorleNex) obj, cache);
        } else if (clazz.equals(RBrowser.class)) {
            RBrowserRealmProxy.insertOrUpdate(realm, (RBrowser) obj, cache);
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            ROrgWithoutOpenningChatRoomsRealmProxy.insertOrUpdate(realm, (ROrgWithoutOpenningChatRooms) obj, cache);
        } else if (clazz.equals(RMention.class)) {
            RMentionRealmProxy.insertOrUpdate(realm, (RMention) obj, cache);
        } else if (clazz.equals(ABContact.class)) {
            ABContactRealmProxy.insertOrUpdate(realm, (ABContact) obj, cache);
        } else if (clazz.equals(RFile.class)) {
            RFileRealmProxy.insertOrUpdate(realm, (RFile) obj, cache);
        } else if (clazz.equals(RUser.class)) {
            // RUser is the 41st class tested, so an RUser object reaches
            // RUserRealmProxy.insertOrUpdate after 40 failed comparisons.
            RUserRealmProxy.insertOrUpdate(realm, (RUser) obj, cache);
        } else if (clazz.equals(RBonusCard.class)) {
            RBonusCardRealmProxy.insertOrUpdate(realm, (RBonusCard) obj, cache);
        } else if (clazz.equals(RBookMarkMessage.class)) {
            RBookMarkMessageRealmProxy.insertOrUpdate(realm, (RBookMarkMessage) obj, cache);
        } else if (clazz.equals(RBonus.class)) {
            RBonusRealmProxy.insertOrUpdate(realm, (RBonus) obj, cache);
        } else {
            // An object of an unlisted class throws before any proxy call, so nothing is inserted
            // or updated by this call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk form of insertOrUpdate, with the same first-element routing as the bulk insert. The
     * first element's resolved class picks the proxy, the first element goes through the
     * single-object insertOrUpdate, and the rest follow through the iterator overload with the
     * shared map. An empty collection returns without any call.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator is shared by both steps, so the element consumed by next() below is
        // the one handled alone, and the iterator overload receives only what follows it.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // The map's requested initial capacity equals the collection size; for 50 objects that is
        // 50. The same map is handed to the single-object call and to the iterator call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection makes this false, so no proxy is chosen, no exception is thrown and
        // the realm is not touched.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            RealmModel firstElement = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (firstElement instanceof RealmObjectProxy)
                    ? (Class<RealmModel>) firstElement.getClass().getSuperclass()
                    : (Class<RealmModel>) firstElement.getClass();

            // For performance, the object must be cast to the correct type otherwise the wrong insert
            // operation is being called since the compiler statically binds methods.
            if (clazz.equals(RAnttel.class)) {
                // The first element is inserted or updated on its own, and its resolved class
                // stays in clazz for the second chain below.
                RAnttelRealmProxy.insertOrUpdate(realm, (RAnttel) firstElement, cache);
            } else if (clazz.equals(ROpeningChatRoom.class)) {
                ROpeningChatRoomRealmProxy.insertOrUpdate(realm, (ROpeningChatRoom) firstElement, cache);
            } else if (clazz.equals(RCreatedBy.class)) {
                RCreatedByRealmProxy.insertOrUpdate(realm, (RCreatedBy) firstElement, cache);
            } else if (clazz.equals(RModulePBX.class)) {
                RModulePBXRealmProxy.insertOrUpdate(realm, (RModulePBX) firstElement, cache);
            } else if (clazz.equals(RDevice.class)) {
                RDeviceRealmProxy.insertOrUpdate(realm, (RDevice) firstElement, cache);
            } else if (clazz.equals(RKiteRoomMessage.class)) {
                RKiteRoomMessageRealmProxy.insertOrUpdate(realm, (RKiteRoomMessage) firstElement, cache);
            } else if (clazz.equals(RCallHistory.class)) {
                RCallHistoryRealmProxy.insertOrUpdate(realm, (RCallHistory) firstElement, cache);
            } else if (clazz.equals(RealmResource.class)) {
                RealmResourceRealmProxy.insertOrUpdate(realm, (RealmResource) firstElement, cache);
            } else if (clazz.equals(RAnalytics.class)) {
                RAnalyticsRealmProxy.insertOrUpdate(realm, (RAnalytics) firstElement, cache);
            } else if (clazz.equals(RUsersInRoom.class)) {
                RUsersInRoomRealmProxy.insertOrUpdate(realm, (RUsersInRoom) firstElement, cache);
            } else if (clazz.equals(RealmString.class)) {
                RealmStringRealmProxy.insertOrUpdate(realm, (RealmString) firstElement, cache);
            } else if (clazz.equals(RCurrentOrg.class)) {
                RCurrentOrgRealmProxy.insertOrUpdate(realm, (RCurrentOrg) firstElement, cache);
            } else if (clazz.equals(RUserBonus.class)) {
                RUserBonusRealmProxy.insertOrUpdate(realm, (RUserBonus) firstElement, cache);
            } else if (clazz.equals(RRoom.class)) {
                RRoomRealmProxy.insertOrUpdate(realm, (RRoom) firstElement, cache);
            } else if (clazz.equals(RModuleKite.class)) {
                RModuleKiteRealmProxy.insertOrUpdate(realm, (RModuleKite) firstElement, cache);
            } else if (clazz.equals(RRoomKite.class)) {
                RRoomKiteRealmProxy.insertOrUpdate(realm, (RRoomKite) firstElement, cache);
            } else if (clazz.equals(RBonusHistory.class)) {
                RBonusHistoryRealmProxy.insertOrUpdate(realm, (RBonusHistory) firstElement, cache);
            } else if (clazz.equals(RLastMessage.class)) {
                RLastMessageRealmProxy.insertOrUpdate(realm, (RLastMessage) firstElement, cache);
            } else if (clazz.equals(RUserConference.class)) {
                RUserConferenceRealmProxy.insertOrUpdate(realm, (RUserConference) firstElement, cache);
            } else if (clazz.equals(RChatMessage.class)) {
                RChatMessageRealmProxy.insertOrUpdate(realm, (RChatMessage) firstElement, cache);
            } else if (clazz.equals(RPhone.class)) {
                RPhoneRealmProxy.insertOrUpdate(realm, (RPhone) firstElement, cache);
            } else if (clazz.equals(ROrg.class)) {
                ROrgRealmProxy.insertOrUpdate(realm, (ROrg) firstElement, cache);
            } else if (clazz.equals(RModuleOffic.class)) {
                RModuleOfficRealmProxy.insertOrUpdate(realm, (RModuleOffic) firstElement, cache);
            } else if (clazz.equals(RContact.class)) {
                RContactRealmProxy.insertOrUpdate(realm, (RContact) firstElement, cache);
            } else if (clazz.equals(RLoggedDevice.class)) {
                RLoggedDeviceRealmProxy.insertOrUpdate(realm, (RLoggedDevice) firstElement, cache);
            } else if (clazz.equals(RFileInfo.class)) {
                RFileInfoRealmProxy.insertOrUpdate(realm, (RFileInfo) firstElement, cache);
            } else if (clazz.equals(RKiteCallConfig.class)) {
                RKiteCallConfigRealmProxy.insertOrUpdate(realm, (RKiteCallConfig) firstElement, cache);
            } else if (clazz.equals(RBookMark.class)) {
                RBookMarkRealmProxy.insertOrUpdate(realm, (RBookMark) firstElement, cache);
            } else if (clazz.equals(RModuleKiteCall.class)) {
                RModuleKiteCallRealmProxy.insertOrUpdate(realm, (RModuleKiteCall) firstElement, cache);
            } else if (clazz.equals(RSupporter.class)) {
                RSupporterRealmProxy.insertOrUpdate(realm, (RSupporter) firstElement, cache);
            } else if (clazz.equals(RCustomer.class)) {
                RCustomerRealmProxy.insertOrUpdate(realm, (RCustomer) firstElement, cache);
            } else if (clazz.equals(RLocation.class)) {
                RLocationRealmProxy.insertOrUpdate(realm, (RLocation) firstElement, cache);
            } else if (clazz.equals(RKiteCall.class)) {
                RKiteCallRealmProxy.insertOrUpdate(realm, (RKiteCall) firstElement, cache);
            } else if (clazz.equals(RUserMe.class)) {
                RUserMeRealmProxy.insertOrUpdate(realm, (RUserMe) firstElement, cache);
            } else if (clazz.equals(RFileDorleNex.class)) {
                RFileDorleNexRealmProxy.insertOrUpdate(realm, (RFileDorleNex) firstElement, cache);
            } else if (clazz.equals(RBrowser.class)) {
                RBrowserRealmProxy.insertOrUpdate(realm, (RBrowser) firstElement, cache);
            } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
                ROrgWithoutOpenningChatRoomsRealmProxy.insertOrUpdate(realm, (ROrgWithoutOpenningChatRooms) firstElement, cache);
            } else if (clazz.equals(RMention.class)) {
                RMentionRealmProxy.insertOrUpdate(realm, (RMention) firstElement, cache);
            } else if (clazz.equals(ABContact.class)) {
                ABContactRealmProxy.insertOrUpdate(realm, (ABContact) firstElement, cache);
            } else if (clazz.equals(RFile.class)) {
                RFileRealmProxy.insertOrUpdate(realm, (RFile) firstElement, cache);
            } else if (clazz.equals(RUser.class)) {
                RUserRealmProxy.insertOrUpdate(realm, (RUser) firstElement, cache);
            } else if (clazz.equals(RBonusCard.class)) {
                RBonusCardRealmProxy.insertOrUpdate(realm, (RBonusCard) firstElement, cache);
            } else if (clazz.equals(RBookMarkMessage.class)) {
                RBookMarkMessageRealmProxy.insertOrUpdate(realm, (RBookMarkMessage) firstElement, cache);
            } else if (clazz.equals(RBonus.class)) {
                RBonusRealmProxy.insertOrUpdate(realm, (RBonus) firstElement, cache);
            } else {
                // An unsupported first element throws before the remaining elements are passed on,
                // so the call writes nothing at all.
                throw getMissingProxyClassException(clazz);
            }
            // A single-element collection stops after the first-element call, because nothing is
            // left to iterate.
            if (iterator.hasNext()) {
                // The class of the first element selects the iterator overload as well. Later
                // elements are not compared against it here, so a collection is expected to hold
                // one model class.
                if (clazz.equals(RAnttel.class)) {
                    RAnttelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ROpeningChatRoom.class)) {
                    ROpeningChatRoomRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RCreatedBy.class)) {
                    RCreatedByRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RModulePBX.class)) {
                    RModulePBXRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RDevice.class)) {
                    RDeviceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RKiteRoomMessage.class)) {
                    RKiteRoomMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RCallHistory.class)) {
                    RCallHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmResource.class)) {
                    RealmResourceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RAnalytics.class)) {
                    RAnalyticsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RUsersInRoom.class)) {
                    RUsersInRoomRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmString.class)) {
                    RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RCurrentOrg.class)) {
                    RCurrentOrgRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RUserBonus.class)) {
                    RUserBonusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RRoom.class)) {
                    RRoomRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RModuleKite.class)) {
                    RModuleKiteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RRoomKite.class)) {
                    RRoomKiteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RBonusHistory.class)) {
                    RBonusHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RLastMessage.class)) {
                    RLastMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RUserConference.class)) {
                    RUserConferenceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RChatMessage.class)) {
                    RChatMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RPhone.class)) {
                    RPhoneRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ROrg.class)) {
                    ROrgRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RModuleOffic.class)) {
                    RModuleOfficRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RContact.class)) {
                    RContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RLoggedDevice.class)) {
                    RLoggedDeviceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RFileInfo.class)) {
                    RFileInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RKiteCallConfig.class)) {
                    RKiteCallConfigRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RBookMark.class)) {
                    RBookMarkRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RModuleKiteCall.class)) {
                    RModuleKiteCallRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RSupporter.class)) {
                    RSupporterRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RCustomer.class)) {
                    RCustomerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RLocation.class)) {
                    RLocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RKiteCall.class)) {
                    RKiteCallRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RUserMe.class)) {
                    RUserMeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RFileDorleNex.class)) {
                    RFileDorleNexRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RBrowser.class)) {
                    RBrowserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
                    ROrgWithoutOpenningChatRoomsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RMention.class)) {
                    RMentionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ABContact.class)) {
                    ABContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RFile.class)) {
                    RFileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RUser.class)) {
                    RUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RBonusCard.class)) {
                    RBonusCardRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RBookMarkMessage.class)) {
                    RBookMarkMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RBonus.class)) {
                    RBonusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of the requested class from an org.json JSONObject by calling
     * the proxy's createOrUpdateUsingJsonObject with the realm, the JSON and the update flag, and
     * casts the result to E. A JSONException from the proxy reaches the caller unchanged, since
     * nothing here catches it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The check runs before any JSON is read, so a rejected class leaves the JSONObject unread
        // by this method.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            // clazz.cast checks at runtime that the proxy's result is an instance of the requested
            // class. A null result passes through the cast as null.
            return clazz.cast(RAnttelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return clazz.cast(ROpeningChatRoomRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RCreatedBy.class)) {
            return clazz.cast(RCreatedByRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RModulePBX.class)) {
            return clazz.cast(RModulePBXRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RDevice.class)) {
            return clazz.cast(RDeviceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return clazz.cast(RKiteRoomMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RCallHistory.class)) {
            return clazz.cast(RCallHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmResource.class)) {
            return clazz.cast(RealmResourceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RAnalytics.class)) {
            return clazz.cast(RAnalyticsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RUsersInRoom.class)) {
            return clazz.cast(RUsersInRoomRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RCurrentOrg.class)) {
            return clazz.cast(RCurrentOrgRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RUserBonus.class)) {
            return clazz.cast(RUserBonusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RRoom.class)) {
            // RRoom JSON is handled only by RRoomRealmProxy. The update flag from the caller
            // reaches it unchanged, exactly as for the first branch.
            return clazz.cast(RRoomRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RModuleKite.class)) {
            return clazz.cast(RModuleKiteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RRoomKite.class)) {
            return clazz.cast(RRoomKiteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RBonusHistory.class)) {
            return clazz.cast(RBonusHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RLastMessage.class)) {
            return clazz.cast(RLastMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RUserConference.class)) {
            return clazz.cast(RUserConferenceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RChatMessage.class)) {
            return clazz.cast(RChatMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RPhone.class)) {
            return clazz.cast(RPhoneRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ROrg.class)) {
            return clazz.cast(ROrgRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RModuleOffic.class)) {
            return clazz.cast(RModuleOfficRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RContact.class)) {
            return clazz.cast(RContactRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RLoggedDevice.class)) {
            return clazz.cast(RLoggedDeviceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RFileInfo.class)) {
            return clazz.cast(RFileInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return clazz.cast(RKiteCallConfigRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RBookMark.class)) {
            return clazz.cast(RBookMarkRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return clazz.cast(RModuleKiteCallRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RSupporter.class)) {
            return clazz.cast(RSupporterRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RCustomer.class)) {
            return clazz.cast(RCustomerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RLocation.class)) {
            return clazz.cast(RLocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RKiteCall.class)) {
            return clazz.cast(RKiteCallRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RUserMe.class)) {
            return clazz.cast(RUserMeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RFileDorleNex.class)) {
            return clazz.cast(RFileDorleNexRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RBrowser.class)) {
            return clazz.cast(RBrowserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return clazz.cast(ROrgWithoutOpenningChatRoomsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RMention.class)) {
            return clazz.cast(RMentionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ABContact.class)) {
            return clazz.cast(ABContactRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RFile.class)) {
            return clazz.cast(RFileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RUser.class)) {
            return clazz.cast(RUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RBonusCard.class)) {
            return clazz.cast(RBonusCardRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return clazz.cast(RBookMarkMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RBonus.class)) {
            return clazz.cast(RBonusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unlisted class throws before any proxy reads the JSON, so no object is created or
            // updated.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the requested class from an android.util.JsonReader through the proxy's
     * createUsingJsonStream and casts the result to E. Unlike the JSONObject variant there is no
     * update flag on this path, and an IOException from reading propagates to the caller because
     * nothing here catches it.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The argument check precedes any read, so a rejected class leaves the reader's position
        // where the caller put it.
        checkClass(clazz);

        if (clazz.equals(RAnttel.class)) {
            // Where the reader stands after this call is left entirely to the proxy. This method
            // neither advances nor checks the reader.
            return clazz.cast(RAnttelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return clazz.cast(ROpeningChatRoomRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RCreatedBy.class)) {
            return clazz.cast(RCreatedByRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RModulePBX.class)) {
            return clazz.cast(RModulePBXRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RDevice.class)) {
            return clazz.cast(RDeviceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return clazz.cast(RKiteRoomMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RCallHistory.class)) {
            return clazz.cast(RCallHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmResource.class)) {
            return clazz.cast(RealmResourceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RAnalytics.class)) {
            return clazz.cast(RAnalyticsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RUsersInRoom.class)) {
            return clazz.cast(RUsersInRoomRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RCurrentOrg.class)) {
            return clazz.cast(RCurrentOrgRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RUserBonus.class)) {
            return clazz.cast(RUserBonusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RRoom.class)) {
            return clazz.cast(RRoomRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RModuleKite.class)) {
            return clazz.cast(RModuleKiteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RRoomKite.class)) {
            return clazz.cast(RRoomKiteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RBonusHistory.class)) {
            return clazz.cast(RBonusHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RLastMessage.class)) {
            return clazz.cast(RLastMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RUserConference.class)) {
            return clazz.cast(RUserConferenceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RChatMessage.class)) {
            return clazz.cast(RChatMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RPhone.class)) {
            return clazz.cast(RPhoneRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ROrg.class)) {
            return clazz.cast(ROrgRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RModuleOffic.class)) {
            return clazz.cast(RModuleOfficRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RContact.class)) {
            return clazz.cast(RContactRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RLoggedDevice.class)) {
            return clazz.cast(RLoggedDeviceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RFileInfo.class)) {
            return clazz.cast(RFileInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return clazz.cast(RKiteCallConfigRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RBookMark.class)) {
            return clazz.cast(RBookMarkRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return clazz.cast(RModuleKiteCallRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RSupporter.class)) {
            return clazz.cast(RSupporterRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RCustomer.class)) {
            return clazz.cast(RCustomerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RLocation.class)) {
            return clazz.cast(RLocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RKiteCall.class)) {
            return clazz.cast(RKiteCallRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RUserMe.class)) {
            return clazz.cast(RUserMeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RFileDorleNex.class)) {
            return clazz.cast(RFileDorleNexRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RBrowser.class)) {
            return clazz.cast(RBrowserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return clazz.cast(ROrgWithoutOpenningChatRoomsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RMention.class)) {
            return clazz.cast(RMentionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ABContact.class)) {
            return clazz.cast(ABContactRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RFile.class)) {
            return clazz.cast(RFileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RUser.class)) {
            return clazz.cast(RUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RBonusCard.class)) {
            return clazz.cast(RBonusCardRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return clazz.cast(RBookMarkMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RBonus.class)) {
            return clazz.cast(RBonusRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unlisted class throws before any reading, so the stream is not consumed by this
            // method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the copy built by the proxy's createDetachedCopy, starting the depth count at 0 for
     * the object passed in and passing maxDepth and the CacheData map through unchanged. Like the
     * insert methods it takes the class from the object and does not call checkClass, but here the
     * class is always taken from the superclass.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // There is no instanceof test on this line. For a RealmObjectProxy instance the superclass
        // is its model class, but for an object of a model class itself it is that model's own
        // superclass, which matches no branch unless it is one of the listed models, so the call
        // ends in the missing-proxy exception. realmObject is therefore expected to be a proxy
        // instance.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(RAnttel.class)) {
            // The literal 0 marks the passed object as the starting depth. maxDepth and cache go
            // to the proxy as given, so the limit and the reuse map are whatever the caller
            // supplied.
            return clazz.cast(RAnttelRealmProxy.createDetachedCopy((RAnttel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ROpeningChatRoom.class)) {
            return clazz.cast(ROpeningChatRoomRealmProxy.createDetachedCopy((ROpeningChatRoom) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RCreatedBy.class)) {
            return clazz.cast(RCreatedByRealmProxy.createDetachedCopy((RCreatedBy) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RModulePBX.class)) {
            return clazz.cast(RModulePBXRealmProxy.createDetachedCopy((RModulePBX) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RDevice.class)) {
            return clazz.cast(RDeviceRealmProxy.createDetachedCopy((RDevice) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RKiteRoomMessage.class)) {
            return clazz.cast(RKiteRoomMessageRealmProxy.createDetachedCopy((RKiteRoomMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RCallHistory.class)) {
            return clazz.cast(RCallHistoryRealmProxy.createDetachedCopy((RCallHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmResource.class)) {
            return clazz.cast(RealmResourceRealmProxy.createDetachedCopy((RealmResource) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RAnalytics.class)) {
            return clazz.cast(RAnalyticsRealmProxy.createDetachedCopy((RAnalytics) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RUsersInRoom.class)) {
            return clazz.cast(RUsersInRoomRealmProxy.createDetachedCopy((RUsersInRoom) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.createDetachedCopy((RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RCurrentOrg.class)) {
            return clazz.cast(RCurrentOrgRealmProxy.createDetachedCopy((RCurrentOrg) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RUserBonus.class)) {
            return clazz.cast(RUserBonusRealmProxy.createDetachedCopy((RUserBonus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RRoom.class)) {
            return clazz.cast(RRoomRealmProxy.createDetachedCopy((RRoom) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RModuleKite.class)) {
            return clazz.cast(RModuleKiteRealmProxy.createDetachedCopy((RModuleKite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RRoomKite.class)) {
            return clazz.cast(RRoomKiteRealmProxy.createDetachedCopy((RRoomKite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RBonusHistory.class)) {
            return clazz.cast(RBonusHistoryRealmProxy.createDetachedCopy((RBonusHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RLastMessage.class)) {
            return clazz.cast(RLastMessageRealmProxy.createDetachedCopy((RLastMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RUserConference.class)) {
            return clazz.cast(RUserConferenceRealmProxy.createDetachedCopy((RUserConference) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RChatMessage.class)) {
            return clazz.cast(RChatMessageRealmProxy.createDetachedCopy((RChatMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RPhone.class)) {
            return clazz.cast(RPhoneRealmProxy.createDetachedCopy((RPhone) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ROrg.class)) {
            return clazz.cast(ROrgRealmProxy.createDetachedCopy((ROrg) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RModuleOffic.class)) {
            return clazz.cast(RModuleOfficRealmProxy.createDetachedCopy((RModuleOffic) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RContact.class)) {
            return clazz.cast(RContactRealmProxy.createDetachedCopy((RContact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RLoggedDevice.class)) {
            return clazz.cast(RLoggedDeviceRealmProxy.createDetachedCopy((RLoggedDevice) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RFileInfo.class)) {
            return clazz.cast(RFileInfoRealmProxy.createDetachedCopy((RFileInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RKiteCallConfig.class)) {
            return clazz.cast(RKiteCallConfigRealmProxy.createDetachedCopy((RKiteCallConfig) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RBookMark.class)) {
            return clazz.cast(RBookMarkRealmProxy.createDetachedCopy((RBookMark) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RModuleKiteCall.class)) {
            return clazz.cast(RModuleKiteCallRealmProxy.createDetachedCopy((RModuleKiteCall) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RSupporter.class)) {
            return clazz.cast(RSupporterRealmProxy.createDetachedCopy((RSupporter) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RCustomer.class)) {
            return clazz.cast(RCustomerRealmProxy.createDetachedCopy((RCustomer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RLocation.class)) {
            return clazz.cast(RLocationRealmProxy.createDetachedCopy((RLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RKiteCall.class)) {
            return clazz.cast(RKiteCallRealmProxy.createDetachedCopy((RKiteCall) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RUserMe.class)) {
            return clazz.cast(RUserMeRealmProxy.createDetachedCopy((RUserMe) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RFileDorleNex.class)) {
            return clazz.cast(RFileDorleNexRealmProxy.createDetachedCopy((RFileDorleNex) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RBrowser.class)) {
            return clazz.cast(RBrowserRealmProxy.createDetachedCopy((RBrowser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ROrgWithoutOpenningChatRooms.class)) {
            return clazz.cast(ROrgWithoutOpenningChatRoomsRealmProxy.createDetachedCopy((ROrgWithoutOpenningChatRooms) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RMention.class)) {
            return clazz.cast(RMentionRealmProxy.createDetachedCopy((RMention) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ABContact.class)) {
            return clazz.cast(ABContactRealmProxy.createDetachedCopy((ABContact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RFile.class)) {
            return clazz.cast(RFileRealmProxy.createDetachedCopy((RFile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RUser.class)) {
            return clazz.cast(RUserRealmProxy.createDetachedCopy((RUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RBonusCard.class)) {
            return clazz.cast(RBonusCardRealmProxy.createDetachedCopy((RBonusCard) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RBookMarkMessage.class)) {
            return clazz.cast(RBookMarkMessageRealmProxy.createDetachedCopy((RBookMarkMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RBonus.class)) {
            return clazz.cast(RBonusRealmProxy.createDetachedCopy((RBonus) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass of realmObject is not one of the listed models, for
            // instance when an object that is not a proxy is passed in.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports true on every call, regardless of arguments or state. What callers do with the
     * answer is up to the code that uses RealmProxyMediator.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
