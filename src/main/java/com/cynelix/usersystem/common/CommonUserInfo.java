/*
 * Mutable holder for one user's coco, name, token and avatar, filled by the four-argument
 * constructor or by setters; CommonInterface.freshToken updates the token of the shared instance.
 */
package com.cynelix.usersystem.common;

public class CommonUserInfo {
	
	private String coco;
	private String name;
	private String token;
	private String avatar;
	
	public CommonUserInfo(){
	}
	
	public String getCoco() {
		return coco;
	}
	public void setCoco(String coco) {
		this.coco = coco;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public CommonUserInfo(String coco, String name, String token, String avatar) {
		super();
		this.coco = coco;
		this.name = name;
		this.token = token;
		this.avatar = avatar;
	}
	@Override
	public String toString() {
		return " coco : "+coco+" name : "+name+" token: "+token+ " avatar : "+avatar;
	}
	
	public boolean isValid(){
		// Null and "" both count as invalid; any other string, even whitespace, counts as valid.
		return coco!=null && !coco.equals("");
	}
}
