/*
 * A single static UploadData instance shares the upload fields across the app. Its fields are
 * public and also have plain setters, and values stay until overwritten.
 */
package com.calritia.pingyao.service;

/**
 * 上传数据
 */
public class UploadService {
	public static UploadData mUploadData = new UploadData();

	public static class UploadData {
		public String dp, at, pce, pct, rt, dn;

		public void setDp(String dp) {
			this.dp = dp;
		}

		public void setAt(String at) {
			this.at = at;
		}

		public void setPce(String pce) {
			this.pce = pce;
		}

		public void setPct(String pct) {
			this.pct = pct;
		}

		public void setRt(String rt) {
			this.rt = rt;
		}

		public void setDn(String dn) {
			this.dn = dn;
		}
	}
}
