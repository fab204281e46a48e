// Stand-in for the aggregator SDK's (com.lanvadex) QQ-member listener, outside code.
package com.lanvadex.msdk.api.listener;

/**
 * Passed to ZsPlatform.tgpla_qq_members; nothing in this project reports through it.
 */
public interface TgQQvipListener {
}
