/*
 * User type that also exposes one role id and all role ids.
 */
package com.emc.dds.xmlarchiving.server.auth;

import com.emc.documentum.xml.dds.user.User;

public interface XMLArchivingUser extends User {
    public String getRoleId();
    public String[] getRoleIds();
}
