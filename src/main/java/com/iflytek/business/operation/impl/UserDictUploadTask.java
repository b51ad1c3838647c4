/*
 * Reads a user dictionary file into memory on its own thread and posts it behind an updict request
 * header through the owning manager. A failed read ends the run with a result-listener report
 * instead of a request. Otherwise sendRequest encrypts and posts the bytes, and the reply comes
 * back through the manager's HTTP callbacks.
 */
package com.iflytek.business.operation.impl;

import com.iflytek.http.factory.HttpRequestFactory;
import com.iflytek.http.interfaces.HttpSimpleRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class UserDictUploadTask implements Runnable {
	private UserManager manager;

	private File dictFile;

	/**
	 * The time uploadUserDict took when it started the upload. It is reused here as the id in
	 * every listener report and as the first factory argument for the request.
	 */
	private long startTime;

	private String password;
	private String username;

	UserDictUploadTask(UserManager manager, File dictFile, long startTime, String username,
			String password) {
		this.manager = manager;
		this.dictFile = dictFile;
		this.startTime = startTime;

		this.username = username;
		this.password = password;
	}

	@Override
	public final void run() {
		byte[] content = null;

		try {
			FileInputStream s = new FileInputStream(dictFile);
			try {
				// The buffer is sized from the file length and then filled by a single read call.
				content = new byte[(int) dictFile.length()];
				s.read(content);
			}
			finally {
				s.close();
			}
		}
		catch (FileNotFoundException e) {
			// Failure reports carry startTime as the id and 9 as the result type, the same pair
			// uploadUserDict returns and uses for its own checks.
			if (manager.resultListener != null) {
				manager.resultListener.onResult(812, null,
						startTime, 9);
			}
			return;
		}
		catch (IOException e) {
			if (manager.resultListener != null) {
				manager.resultListener.onResult(814, null,
						startTime, 9);
			}
			return;
		}

		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("username", username);
		protocolParams.addStringParam("password", password);
		// The empty ap and sid make buildRequestXml fall back to the configured APN type and sid.
		String headers = manager.buildRequestXml(ProtocolCmdType.updict, protocolParams, "", "");

		HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(startTime,
				9, 0, 1000,
				manager.httpContext);

		// Passing the file bytes as extra makes encryptPayload write an eight-digit length and the
		// XML ahead of them. The cmd name is also added to the post URL.
		manager.sendRequest(request, manager.baseUrl, 9, headers,
				content, ProtocolCmdType.updict.toString());
	}
}
