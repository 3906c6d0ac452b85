/*
 * Holds update information for an app version, namely the version string, download url,
 * description, content and size, and builds a display text from them in getDescriptions. The field
 * ver is exposed through getVersion and setVersion, and url through getDownLoadUrl and
 * setDownLoadUrl.
 */
package com.brimerio.ghy.vhc.entity;

import android.text.TextUtils;

public class VersionCInfo {
	private String ver;

	private String url;

	private String description = "";

	private String content;
	private String size;

	public String getVersion() {
		return ver;
	}

	public void setVersion(String version) {
		this.ver = version;
	}

	public String getDownLoadUrl() {
		return url;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.url = downLoadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Non-empty content comes first, followed by two CRLFs, then the version, a CRLF, the size
	 * with "M", and the description. For example, content "Fixes", ver "2.1", size "12" and an
	 * empty description give "Fixes\r\n\r\n版本：2.1\r\n大小：12M".
	 */
	public String getDescriptions() {
		String des = "";
		if (!TextUtils.isEmpty(content)) {
			des = content + "\r\n\r\n";
		}
		String mode_name="";	
		if ("正式版".contains("测试")){
			mode_name = "正式版";
			des = des + "版本：" + mode_name + ver + "\r\n大小：" + size + "M" + description;
		}else {
			des = des + "版本：" + ver + "\r\n大小：" + size + "M" + description;
		}



		return des;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
