/*
 * Each test starts a world in which only the channel "lobby" exists, connects as Dami through the
 * CONNECT template, and compares every native event in order. host.chat posts messages from
 * others, and host.leave and host.comeBack pause and resume the game around them.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ChatTest extends App {
    /**
     * %s takes the channel url.
     */
    private static final String CONNECT = "{\"action\":\"RequestChatConnect\",\"nick_name\":\"Dami\",\"channel_url\":\"%s\"}";

    @Before
    public void setUp() throws Exception {
        start("{\"chat_channels\":[\"lobby\"]}");
    }

    private static String received(String nickName, String message) {
        return "native: {\"action\":\"OnChatReceivedMessage\",\"nick_name\":\"" + nickName + "\",\"message\":\"" + message + "\"}";
    }

    @Test
    public void connectSendAndDisconnect() throws Exception {
        request(String.format(CONNECT, "lobby"));
        request("{\"action\":\"RequestChatSendMessage\",\"message\":\"hi all\"}");
        request("{\"action\":\"RequestChatDisconnect\"}");
        // The player's own message is expected to come back as a received message with the
        // player's nick name.
        assertEquals(List.of("native: {\"action\":\"OnChatConnect\"}", received("Dami", "hi all"),
                "native: {\"action\":\"OnChatDisconnet\"}"), events("native: "));
    }

    @Test
    public void anUnknownChannelOrASendBeforeConnectingIsAnError() throws Exception {
        request("{\"action\":\"RequestChatSendMessage\",\"message\":\"too early\"}");
        // A send before connecting is expected to give error 10001, and an unknown channel 10000;
        // the assertion below checks that these two are the only events.
        assertEquals(10001, reply("OnChatError").getInt("error"));
        request(String.format(CONNECT, "nowhere"));
        assertEquals(10000, reply("OnChatError").getInt("error"));
        assertEquals(2, events("native: ").size());
    }

    @Test
    public void othersMessagesArriveExceptWhileTheGameIsPaused() throws Exception {
        request(String.format(CONNECT, "lobby"));
        host.chat("lobby", "Mina", "hello Dami");
        host.leave();
        // A message posted while the game is paused is expected to be dropped, not delivered after
        // comeBack.
        host.chat("lobby", "Mina", "are you there?");
        host.comeBack();
        host.chat("lobby", "Mina", "welcome back");
        assertEquals(List.of("native: {\"action\":\"OnChatConnect\"}", received("Mina", "hello Dami"),
                received("Mina", "welcome back")), events("native: "));
    }
}
