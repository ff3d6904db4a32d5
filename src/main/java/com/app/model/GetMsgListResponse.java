package com.app.model;

/**
 * Reply of getMsgList, parsed from the whole body. No caller reads a field, so it only carries the type.
 */
public class GetMsgListResponse {

}
