/*
 * Builds a twenty-entry table from route keys to descriptor strings in the constructor and answers
 * lookups through getRoute. Each descriptor records a type of activity or fragment, an alias, a
 * package and a class name. Only the constructor writes to the private map, so the table is
 * complete before any lookup and stays unchanged afterwards.
 */
package com.dalredex.framework.route;

import com.dalredex.framework.xroute.IRoute;

import java.util.HashMap;

public final class MappingGenesis implements IRoute {

    /**
     * Raw HashMap keyed by route name with descriptor strings as values; a repeated put for the
     * same key would replace the earlier value.
     */
    private HashMap routeMap = new HashMap();

    public MappingGenesis() {
        // Descriptor fields are written with percent signs where quotes would normally go;
        // packageName holds the dotted package and simpleName the bare class name, which together
        // name one class.
        routeMap.put("ProfileActivity", "{%type%: %activity%,%nameAlias%: %ProfileActivity%,%packageName%: %com.dalredex.social.genesis.profile%,%simpleName%: %ProfileActivity%}");
        routeMap.put("MineFragment", "{%type%: %fragment%,%nameAlias%: %MineFragment%,%packageName%: %com.dalredex.social.genesis.profile.fragment%,%simpleName%: %MineFragment%}");
        routeMap.put("PasswordSettingsActivity", "{%type%: %activity%,%nameAlias%: %PasswordSettingsActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %PasswordSettingsActivity%}");
        routeMap.put("BlockedListActivity", "{%type%: %activity%,%nameAlias%: %BlockedListActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %BlockedListActivity%}");
        routeMap.put("FeedbackActivity", "{%type%: %activity%,%nameAlias%: %FeedbackActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %FeedbackActivity%}");
        routeMap.put("DeleteAccountActivity", "{%type%: %activity%,%nameAlias%: %DeleteAccountActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %DeleteAccountActivity%}");
        // Here the key and alias differ from the class: a ForgotPasswordActivity lookup returns a
        // descriptor whose simpleName is RetrievePasswordActivity.
        routeMap.put("ForgotPasswordActivity", "{%type%: %activity%,%nameAlias%: %ForgotPasswordActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %RetrievePasswordActivity%}");
        // The MainActivity key also appears in MappingApp with another package and class; each
        // table answers only from its own entries.
        routeMap.put("MainActivity", "{%type%: %activity%,%nameAlias%: %MainActivity%,%packageName%: %com.dalredex.social.genesis.main%,%simpleName%: %MainActivity%}");
        routeMap.put("WebViewActivity", "{%type%: %activity%,%nameAlias%: %WebViewActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %WebViewActivity%}");
        routeMap.put("NoticeSettingsActivity", "{%type%: %activity%,%nameAlias%: %NoticeSettingsActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %NoticeSettingsActivity%}");
        routeMap.put("SettingsFragment", "{%type%: %fragment%,%nameAlias%: %SettingsFragment%,%packageName%: %com.dalredex.social.genesis.settings.fragment%,%simpleName%: %SettingsFragment%}");
        routeMap.put("SignInActivity", "{%type%: %activity%,%nameAlias%: %SignInActivity%,%packageName%: %com.dalredex.social.genesis.sign%,%simpleName%: %SignInActivity%}");
        routeMap.put("SplashActivity", "{%type%: %activity%,%nameAlias%: %SplashActivity%,%packageName%: %com.dalredex.social.genesis.splash%,%simpleName%: %SplashActivity%}");
        routeMap.put("AboutActivity", "{%type%: %activity%,%nameAlias%: %AboutActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %AboutActivity%}");
        routeMap.put("StepTwoFragment", "{%type%: %fragment%,%nameAlias%: %StepTwoFragment%,%packageName%: %com.dalredex.social.genesis.sign.fragment%,%simpleName%: %StepTwoFragment%}");
        routeMap.put("ReportActivity", "{%type%: %activity%,%nameAlias%: %ReportActivity%,%packageName%: %com.dalredex.social.genesis.profile%,%simpleName%: %ReportActivity%}");
        routeMap.put("SignUpActivity", "{%type%: %activity%,%nameAlias%: %SignUpActivity%,%packageName%: %com.dalredex.social.genesis.sign%,%simpleName%: %SignUpActivity%}");
        routeMap.put("AccountFragment", "{%type%: %fragment%,%nameAlias%: %AccountFragment%,%packageName%: %com.dalredex.social.genesis.sign.fragment%,%simpleName%: %AccountFragment%}");
        routeMap.put("SettingsActivity", "{%type%: %activity%,%nameAlias%: %SettingsActivity%,%packageName%: %com.dalredex.social.genesis.settings%,%simpleName%: %SettingsActivity%}");
        routeMap.put("StepThreeFragment", "{%type%: %fragment%,%nameAlias%: %StepThreeFragment%,%packageName%: %com.dalredex.social.genesis.sign.fragment%,%simpleName%: %StepThreeFragment%}");
    }

    @Override
    public String getRoute(String key) {
        // The empty-table branch returns an empty string, while a key missing from a filled table
        // falls through to HashMap.get and returns null, so callers can see two different
        // not-found values.
        if (null == routeMap || routeMap.isEmpty()) {
            return "";
        } else {
            return (String) routeMap.get(key);
        }
    }
}
