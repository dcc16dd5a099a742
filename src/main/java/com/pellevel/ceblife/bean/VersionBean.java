package com.pellevel.ceblife.bean;

/**
 * 版本信息bean
 *
 */
public class VersionBean extends StatusBean{
	/**
	 * forceUpgrade is a String flag; compare it with equals, since null means it was never set.
	 */
	private String forceUpgrade;
	private String upgradeUrl;
	/**
	 * @return the forceUpgrade
	 */
	public String getForceUpgrade() {
		return forceUpgrade;
	}
	/**
	 * @return the upgradeUrl
	 */
	public String getUpgradeUrl() {
		return upgradeUrl;
	}
	/**
	 * @param forceUpgrade the forceUpgrade to set
	 */
	public void setForceUpgrade(String forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
	/**
	 * @param upgradeUrl the upgradeUrl to set
	 */
	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}
	
}
