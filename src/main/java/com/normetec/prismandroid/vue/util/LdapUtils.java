/*
 * Checks a login by opening a connection and binding to the configured directory server. If the
 * password is empty or the server is not configured, the check returns false without touching the
 * network. The bind principal is built by MetierCommun from the login, the domain and an optional
 * template, and the connection is closed on every path.
 */
package com.normetec.prismandroid.vue.util;

import android.util.Log;

import com.normetec.prismandroid.MetierCommun;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;

/**
 * Vérification d'un mot de passe par une connexion (bind) à l'annuaire LDAP. Le serveur vient de
 * la configuration : mce.ldap.serveur, mce.ldap.port (389), mce.ldap.domaine et
 * mce.ldap.securityPrincipal (modèle avec &lt;login&gt; et &lt;domain&gt;, sinon login@domaine).
 */
public class LdapUtils {

	private static final String LOGCAT_TAG = "LdapUtils";

	private static final int DELAI_CONNEXION_MS = 10000;

	private LdapUtils() {
	}

	/**
	 * @return vrai si l'annuaire accepte le login et le mot de passe
	 */
	public static boolean connection(String login, String password) {
		// Un bind avec un mot de passe vide est une connexion anonyme : elle ne prouve rien.
		if (login == null || password == null || password.isEmpty()) {
			return false;
		}
		// A missing server setting fails the check rather than trying a default host.
		String serveur = PrismUtils.getString("mce.ldap.serveur", null);
		if (serveur == null) {
			Log.e(LOGCAT_TAG, "mce.ldap.serveur non configure");
			return false;
		}
		int port = PrismUtils.getInt("mce.ldap.port", 389);
		String principal = MetierCommun.getLdapSecurityPrincipal(login,
				PrismUtils.getString("mce.ldap.domaine", ""),
				PrismUtils.getString("mce.ldap.securityPrincipal", null));
		// Try-with-resources closes the connection after a success, a refusal or an error.
		try (LDAPConnection connexion = new LDAPConnection()) {
			// Connecting waits at most ten seconds.
			connexion.connect(serveur, port, DELAI_CONNEXION_MS);
			BindResult resultat = connexion.bind(principal, password);
			// Any result code other than SUCCESS counts as a refusal.
			return resultat.getResultCode() == ResultCode.SUCCESS;
		} catch (LDAPException e) {
			Log.w(LOGCAT_TAG, "bind refuse pour " + principal + " : " + e.getResultCode());
			return false;
		}
	}
}
