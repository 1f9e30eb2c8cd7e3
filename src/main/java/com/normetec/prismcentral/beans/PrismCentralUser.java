/*
 * Represents a user behind the IUtilisateur interface: identity, contact details, profile and role
 * flags. Permission checks go through canDo, which consults the profile's action set. Connection
 * types are kept as one comma-separated string, with list views in and out.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.IUtilisateur;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class PrismCentralUser implements IUtilisateur, Serializable {
	private static final long serialVersionUID = -4328590971664557862L;

	private String code;
	private String nom;
	private long idProfil;
	private String telephone;
	private String mail;
	private Profil profil;
	private String delegation;
	private String centre;
	private int id;
	private boolean archive;
	private boolean adminFonctionnel;
	private boolean systeme;
	private String connectionType ;
	private boolean adminUa;
	private boolean superAdmin;

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getNom() {
		return nom;
	}

	public void setNom(String userName) {
		this.nom = userName;
	}

	public long getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(long idProfil) {
		this.idProfil = idProfil;
	}

	public Profil getProfil() {
		return profil;
	}

	public void setProfil(Profil profil) {
		this.profil = profil;
	}

	public String getConnectionType() {
		return this.connectionType;
	}
	public List<String> getListConnectionType() {
		// Splits the stored string on commas into a fixed-size list: "A,B" gives [A, B], and an
		// empty string gives one empty element.
		return Arrays.asList(this.connectionType.split(","));
	}
	public void setConnectionType(String type) {
		this.connectionType = type;
	}
	
	/**
	 * Joins the list with commas, so getListConnectionType returns the same entries provided none
	 * of them contains a comma.
	 */
	public void setConnectionType(List<String> l) {
		this.connectionType = String.join(",", l);
	}
	
	/**
	 * A super admin passes every action except 201, which is checked against the profile. Other
	 * users always pass -1, and pass any other action only if their profile lists it. E.g. a super
	 * admin asking for 50 gives true, while a normal user asking for 50 gives true only when the
	 * profile's actions contain 50.
	 */
	public boolean canDo(int action) {
		// le super admin peut tout faire, sauf l'action 201 qui dépend de son profil
		if(isSuperAdmin())
			return action==201?
					canDo(profil, action):true;
		else
			return action==-1 || canDo(profil, action);
	}
	/**
	 * The int is boxed for contains. For a ProfilScoop this reads the set given to its setActions.
	 */
	public static boolean canDo(Profil p, int action){
		return p.getActions().contains(action);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PrismCentralUser [sna=" + code + ", name=" + nom + ", idProfil=" + idProfil + ", profil=" + profil + "]";
	}

	@Override
	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	@Override
	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	/**
	 * Decided by the code being exactly "super", not by the superAdmin field, which only
	 * isSuperAdminUa returns.
	 */
	public boolean isSuperAdmin() {
		return code.equals("super");
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public boolean isAdminFonctionnel() {
		return adminFonctionnel;
	}

	public void setAdminFonctionnel(boolean adminFonctionnel) {
		this.adminFonctionnel = adminFonctionnel;
	}

	public boolean isSysteme() {
		return systeme;
	}

	public void setSysteme(boolean systeme) {
		this.systeme = systeme;
		
	}

	public boolean isAdminUa() {
		return adminUa;
	}

	public void setAdminUa(boolean adminUa) {
		this.adminUa = adminUa;
	}

	public boolean isSuperAdminUa() {
		return superAdmin;
	}

	public void setSuperAdminUa(boolean superAdmin) {
		this.superAdmin = superAdmin;
	}

}
