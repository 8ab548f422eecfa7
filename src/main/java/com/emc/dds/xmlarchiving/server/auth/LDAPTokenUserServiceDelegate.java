/*
 * Authenticates users against an LDAP directory by SSO token, by cookie user name or by user id
 * and password, maps their group memberships to application roles and caches one user object per
 * login id. Each of the three LDAP entry points builds an anonymous LoginOp whose search uses an
 * escaped filter. The shared loginUser(LoginOp) then takes the single matching entry and extracts
 * group names that carry an allowed prefix. It keeps only the groups that a query finds defined as
 * roles in the application's main store, and stores the resulting user in the users table.
 * Password logins through the superclass fill the same table, logout removes entries from it, and
 * getUser reads only from it.
 */
package com.emc.dds.xmlarchiving.server.auth;

import com.emc.dds.xmlarchiving.server.auth.util.CryptoStringProcessor;
import com.emc.documentum.xml.dds.DDS;
import com.emc.documentum.xml.dds.exception.DDSException;
import com.emc.documentum.xml.dds.operation.exception.BeginFailedException;
import com.emc.documentum.xml.dds.operation.exception.RollbackFailedException;
import com.emc.documentum.xml.dds.persistence.Session;
import com.emc.documentum.xml.dds.persistence.Store;
import com.emc.documentum.xml.dds.persistence.exception.StoreSpecificException;
import com.emc.documentum.xml.dds.persistence.exception.UserNotFoundException;
import com.emc.documentum.xml.dds.service.exception.ServiceNotAvailableException;
import com.emc.documentum.xml.dds.user.User;
import com.emc.documentum.xml.dds.user.exception.BadPasswordException;
import com.emc.documentum.xml.dds.user.impl.UserServiceImpl;
import com.emc.documentum.xml.dds.xquery.XQueryExecutor;
import com.xhive.query.interfaces.XhiveXQueryValueIf;
import com.xhive.util.interfaces.IterableIterator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.naming.AuthenticationException;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

public class LDAPTokenUserServiceDelegate extends UserServiceImpl {

    private static final Logger log = Logger.getLogger(LDAPTokenUserServiceDelegate.class);
    /**
     * The user name and the group name are both read from the cn attribute, while memberOf holds
     * the full DNs of the user's groups.
     */
    private static final String ATTR_USER_NAME = "cn";
    private static final String ATTR_GROUP_NAME = "cn";
    private static final String ATTR_USER_GROUPS = "memberOf";
    /**
     * Holds logged-in users keyed by the id used at login, which is the token, cookie user name or
     * user id. Hashtable rejects null keys and values, so a null id reaching put throws.
     */
    private Hashtable<String, XMLArchivingUserImpl> users = null;

    public LDAPTokenUserServiceDelegate () {
        super();
        this.users = new Hashtable<>();
    }

    @Override
    public boolean loginUser(String id, String password) throws ServiceNotAvailableException {
        log.debug("Entering");
        boolean isAuthSuccess;
        try {
            isAuthSuccess = super.loginUser(id, password);
            if (isAuthSuccess) {
                // Calls super.getUser because this class's getUser reads the cache, which does not
                // hold this id yet.
                XMLArchivingUserImpl xmlArchivingUser = new XMLArchivingUserImpl(super.getUser(id));
                users.put(id, xmlArchivingUser);
            }
        } catch (UserNotFoundException e) {
            log.info(String.format("User %s not found. Msg: %s", id, e.getMessage()));
            isAuthSuccess = false;
        } catch (BadPasswordException e) {
            log.info(String.format("User %s entered an invalid password. Msg: %s", id, e.getMessage()));
            isAuthSuccess = false;
        }
        log.info(String.format("User = %s - Login: %b", id, isAuthSuccess));
        log.debug("Exiting");
        return isAuthSuccess;
    }

    @Override
    public boolean logoutUser(String id) throws UserNotFoundException, ServiceNotAvailableException {
        boolean result;
        try {
            // The cache entry is removed whenever super.logoutUser returns, even with false, but
            // it is kept if a DDSException is thrown.
            result = super.logoutUser(id);
            users.remove(id);
        } catch(DDSException de) {
            result = false;
        }
        log.info(String.format("User: %s - Logout: %b", id, result));
        return result;
    }

    public boolean isLoggedIn(String sessionID) {
        // Only checks that the string is non-blank, with no session lookup: "abc" gives true,
        // while null or "  " gives false.
        return !(null == sessionID || sessionID.trim().length() <= 0);
    }

    @Override
    public User getUser(String id) {
        // Returns null for any id that was never logged in here or has since been logged out.
        return users.get(id);
    }

    /**
     * Searches with the token filter over a connection built without explicit credentials, and
     * caches the user under the token itself. Returns the token on success or null on failure.
     */
    protected String loginSSOUser(final String ssoToken) {
        log.debug("Entering");

        LoginOp loginOp = new LoginOp() {
            @Override
            public SearchResult loginUser() throws NamingException {
                LDAPAccess ldapDAO =new LDAPAccessImpl();

                // Escaping keeps characters such as '*' in the token from acting as filter
                // wildcards.
                String filter = String.format(LDAPTokenAuthProperties.INSTANCE.getLdapFilterByToken(), escapeLdapFilterValue(ssoToken));

                return retrieveUserFromLDAP(ldapDAO, filter);
            }

            @Override
            public String getUserId() {
                return ssoToken;
            }
        };

        log.debug("Exiting");
        return loginUser(loginOp);
    }

    protected String loginCookieUser(final String user) {
        log.debug("Entering");

        // Any casing of "admin" returns null at once, without an LDAP search.
        if (user.equalsIgnoreCase("admin")) {
            return null;
        }

        LoginOp loginOp = new LoginOp() {
            @Override
            public SearchResult loginUser() throws NamingException {
                LDAPAccess ldapDAO = null;
                // With the encrypted flag set, the service account name and password are decrypted
                // before connecting. On a decryption failure the search returns null, which
                // loginUser(LoginOp) treats as a failed login.
                if(LDAPTokenAuthProperties.INSTANCE.isLdapSvcEncrypted()) {
                    try {
                        String svcUser = CryptoStringProcessor.decrypt(LDAPTokenAuthProperties.INSTANCE.getLdapSvcUser());
                        String svcPassword = CryptoStringProcessor.decrypt(String.valueOf(LDAPTokenAuthProperties.INSTANCE.getLdapSvcPassword()));
                        ldapDAO = new LDAPAccessImpl(svcUser, svcPassword.toCharArray());
                    } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
                        log.error("Unable to decrypt svcUser and svcPassword", e);
                        return null;
                    }
                }else{
                    ldapDAO = new LDAPAccessImpl();
                }

                String filter = String.format(LDAPTokenAuthProperties.INSTANCE.getLdapFilterByUser(), escapeLdapFilterValue(user));
                return retrieveUserFromLDAP(ldapDAO, filter);
            }

            @Override
            public String getUserId() {
                return user;
            }
        };

        log.debug("Exiting");
        return loginUser(loginOp);
    }

    // Login with LDAP credentials
    protected String loginLDAPUser(final String userId, final char[] password) {
        log.debug("Entering");

        LoginOp loginOp = new LoginOp() {
            @Override
            public SearchResult loginUser() throws NamingException {
                String ldapLoginUser;
                String filterUser;
                // If the id matches the configured user-name pattern, it is already in login form
                // and capture group 1 gives the bare name for the filter. Otherwise the bare id is
                // wrapped in the login format for the bind and used unchanged in the filter.
                Matcher userNameMatcher =LDAPTokenAuthProperties.INSTANCE.getUserNameRegex().matcher(userId);
                if(userNameMatcher.matches()) {
                    ldapLoginUser = userId;
                    filterUser = userNameMatcher.group(1);
                }
                else {
                    ldapLoginUser = String.format(LDAPTokenAuthProperties.INSTANCE.getLdapLoginFormat(), userId);
                    filterUser = userId;
                }
                // Connects with the user's own credentials. An AuthenticationException, whether
                // thrown directly or as the cause of another NamingException, ends in
                // loginUser(LoginOp) as null.
                LDAPAccess ldapDAO =new LDAPAccessImpl(ldapLoginUser, password);
                String filter = String.format(LDAPTokenAuthProperties.INSTANCE.getLdapFilterByUser(), escapeLdapFilterValue(filterUser));

                return retrieveUserFromLDAP(ldapDAO, filter);
            }

            @Override
            public String getUserId() {
                return userId;
            }
        };

        String authUserName= loginUser(loginOp);

        log.debug("Exiting");
        return authUserName;
    }

    /**
     * loginUser yields the one matching entry or null, and getUserId gives the key under which the
     * resulting user is cached.
     */
    private static interface LoginOp {
        SearchResult loginUser() throws NamingException;
        String getUserId();
    }

    /**
     * Returns the cached id on success, or null when no single entry is found or a naming error
     * occurs. Finding no eligible group only logs a warning: the user is still created with an
     * empty role array and the id is returned.
     */
    private String loginUser(LoginOp loginOp) {
        try {
            // Retrieve user information from LDAP
            SearchResult ldapUser = loginOp.loginUser();
            if (ldapUser == null) {
                return null;
            }

            List<String> validDDSGroups = new ArrayList<>();
            // A malformed group DN throws InvalidNameException here, which aborts the whole login
            // through the first catch.
            List<String> matchingGroups = retrieveDDSGroupCandidates(ldapUser);
            // check matchingGroups against the xDB role definitions
            for(String matchingGroup : matchingGroups) {
                if(checkRoleInApp(matchingGroup)) {
                    validDDSGroups.add(matchingGroup);
                }
            }

            // Verify if user belongs to an eligible group
            if(validDDSGroups.size()==0)
                log.warn("Unable to find matching DDS group for user");

            String userId = loginOp.getUserId();
            log.info(String.format("Creating XMLArchivingUserImpl instance with role = %s, id = %s", validDDSGroups, userId));
            XMLArchivingUserImpl xmlArchivingUser = new XMLArchivingUserImpl(validDDSGroups.toArray(new String[0]), userId);
            users.put(userId, xmlArchivingUser);

            return userId;

        } catch(InvalidNameException e) {
            log.error("Error while querying LDAP", e);
            return null;
        } catch (AuthenticationException e) {
            log.error("Invalid Authentication Request");
            return null;
        } catch (NamingException e) {
            // Inspects the cause so that a wrapped authentication failure is logged without a
            // stack trace, like a direct one.
            if (e.getCause() instanceof AuthenticationException)
                log.error("Invalid Authentication Request");
            else
                log.error("Error while querying LDAP", e);
            return null;
        }
    }

    // Escapes the special characters of a value used in an LDAP search filter (RFC 4515)
    private static String escapeLdapFilterValue(String value) {
        // A null value passes through, and String.format then writes "null" into the filter.
        if (value == null) {
            return null;
        }
        // Example: a*b(c) becomes a\2ab\28c\29, since each special character is replaced by a
        // backslash and its two hex digits.
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Runs a subtree search that returns only cn and memberOf, and accepts exactly one hit. Zero
     * or several hits give null. The connection is closed in finally even when the search throws,
     * and a failure to close is only logged.
     */
    private static SearchResult retrieveUserFromLDAP(LDAPAccess ldapDAO, String filter) throws NamingException {
        SearchResult searchResult;
        try {
            ldapDAO.open();

            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Specify the attributes to return
            String returningAttributes[] = {ATTR_USER_NAME, ATTR_USER_GROUPS};
            searchControls.setReturningAttributes(returningAttributes);

            NamingEnumeration<SearchResult> searchResults = ldapDAO.query(filter, searchControls);

            if (searchResults.hasMoreElements()) {
                searchResult = searchResults.nextElement();

                // Rejecting a second match keeps an ambiguous filter from logging in as an
                // arbitrary entry.
                if (searchResults.hasMoreElements()) {
                    log.error("LDAP has unexpectantly returned multiple User objects for the filter.");
                    searchResult = null;
                }
            } else {
                log.error("LDAP has returned no results for the filter");
                searchResult = null;
            }
        } finally {
            try {
                ldapDAO.close();
            } catch (IOException e) {
                log.error("Error while closing connection to LDAP", e);
            }
        }
        return searchResult;
    }

    /**
     * For each memberOf DN, takes the leftmost RDN, and if its type is cn in any case, uses its
     * value as the group name. The name is added once if it starts with any prefix. Example:
     * CN=ArchiveAdmins,OU=Groups has size 2, getRdn(1) is CN=ArchiveAdmins, and with the prefix
     * "Archive" the name ArchiveAdmins is added.
     */
    private List<String> retrieveDDSGroupCandidates(SearchResult ldapUser) throws NamingException, InvalidNameException {
        // Retrieve ordered list of valid group prefixes
        List<String> groupNamePrefixes = Arrays.asList(LDAPTokenAuthProperties.INSTANCE.getGroupNamePrefixes());
        // Collect valid roles into List.
        List<String> matchingGroups = new ArrayList<>();

        // A user in no group has no group membership attribute
        Attribute userGroups = ldapUser.getAttributes().get(ATTR_USER_GROUPS);
        if (userGroups == null)
            return matchingGroups;
        NamingEnumeration<?> members = userGroups.getAll();
        while (members.hasMoreElements()) {
            String member = members.nextElement().toString();
            log.debug(String.format("Processing Group DN: %s",member));

            LdapName groupDN = new LdapName(member);
            String groupName = null;
            // The group's own name is its leftmost RDN, the last of getRdns()
            Rdn rdn = groupDN.getRdn(groupDN.size() - 1);
            // DNs whose leftmost RDN is not cn, such as ou=..., are skipped.
            if (rdn.getType().equalsIgnoreCase(ATTR_GROUP_NAME)) {
                groupName = rdn.getValue().toString();
            }

            if (groupName == null)
                continue;

            log.debug(String.format("Comparing group name '%s' against prefixes %s", member, groupNamePrefixes));
            // Add the group once if it starts with any valid prefix
            for (String validGroupPrefix : groupNamePrefixes)
                if (groupName.startsWith(validGroupPrefix)) {
                    matchingGroups.add(groupName);
                    break;
                }
        }
        return matchingGroups;
    }

    // check whether the given role by name is defined in xDB
    private boolean checkRoleInApp(String roleName) {
        boolean found = false;
        Session resumeSession = null;
        try {
            Store store = DDS.getApplication().getMainStore();
            resumeSession = store.getSession(store.getDefaultStoreUser(), true);
            if (!resumeSession.isOpen())
                resumeSession.begin();
            String roleQueryFmt = "<result>" +
                  "{\nlet $roleName := '%s'\n" +
                  " return \n" +
                  " doc('/APPLICATIONS/%s/roles')[/role/id = $roleName] }\n" +
                  "</result>";
            String appName = DDS.getApplication().getName();
            // escape the role name for use inside an XQuery string literal
            String escapedRoleName = roleName.replace("&", "&amp;").replace("'", "''");
            String roleQuery = String.format(roleQueryFmt, escapedRoleName, appName);
            log.debug(String.format("Executing Query : %s", roleQuery));
            XQueryExecutor xqueryExec = store.getXQueryExecutor();
            // The query always builds one <result> element, so having a result proves nothing.
            // Only a non-empty string value shows that a role document matched.
            IterableIterator<? extends XhiveXQueryValueIf> results = (IterableIterator) xqueryExec.execute(resumeSession, roleQuery, null);
            while (results.hasNext()) {
                XhiveXQueryValueIf result = results.next();
                String xdbRoleName = result.asString();
                if (xdbRoleName.length() > 0) {
                    log.info(String.format("Found role %s from xDB role definition", roleName));
                    found = true;
                    break;
                }
            }
        } catch (StoreSpecificException e) {
            log.error("failed to create store session, detailed err = " + e.getMessage());
        } catch (BeginFailedException e) {
            log.error("failed to create store session, detailed err = " + e.getMessage());
        } catch (DDSException e) {
            log.error("failed to lookup role definition, detailed err = " + e.getMessage());
        } finally {
            if (resumeSession != null) {
                try {
                    // The session is only read from, so it is rolled back to end it without
                    // committing.
                    resumeSession.rollback();
                } catch (RollbackFailedException e) {
                    log.error("failed to rollback store session, detailed err = " + e.getMessage());
                }
            }
        }

        return found;
    }
}
