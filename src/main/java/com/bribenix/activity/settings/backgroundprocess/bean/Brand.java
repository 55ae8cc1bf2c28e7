package com.bribenix.activity.settings.backgroundprocess.bean;

import java.util.List;

/**
 * One phone brand of the asset brand_permissions.json: its name, the manufacturer names it matches
 * (value, e.g. "huawei/honor"; "android" for the catch-all entry) and the permissions a user of
 * that brand should allow.
 */
public class Brand {
    private String name;
    /**
     * One entry can match several manufacturers, separated by "/". "android" marks the catch-all.
     */
    private String value;
    /**
     * The permissions are shown in the order they appear in the asset.
     */
    private List<Permission> permissions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }
}
