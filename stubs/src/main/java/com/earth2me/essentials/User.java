// Stand-in for EssentialsX's com.earth2me.essentials.User: a player's hidden (vanished) flag.
package com.earth2me.essentials;

public class User {
    private boolean hidden;

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
