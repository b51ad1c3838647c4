/*
 * Integer error codes for HTTP and file operations: 0 is success, -1 unknown, the 7xx values
 * request and network failures, the 8xx values storage and file failures.
 */
package com.iflytek.http.interfaces;

public interface HttpErrorCode {
	int OK = 0;
	int UNKNOWN = -1;
	int BAD_REQUEST = 701;
	int NETWORK_EXCEPTION = 702;
	int DUPLICATE_REQUEST = 705;
	int HTTP_DATA_ERROR = 710;

	int SD_NOT_READY = 801;
	int SPACE_NOT_ENOUGH = 802;
	int SD_READ_ONLY = 803;
	int FILE_NAME_INVALID = 811;
	int FILE_NOT_FOUND = 812;
	int FILE_IS_EMPTY = 813;
	int FILE_READ_EXCEPTION = 814;
	int FILE_WRITE_EXCEPTION = 815;
	int FILE_CREATE_FAILED = 816;
}
