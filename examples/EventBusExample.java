/*
 * Demo that registers one subscriber on a bus for the "login" and "chat" commands under separate
 * keys, then answers only the chat request.
 */
import com.valdezo.socket.respone.EventBus;

public class EventBusExample {
	public static class Subscriber {
		public void loginStart(String chat) { System.out.println("loginStart: " + chat); }
		public void loginEnd(String chat) { System.out.println("loginEnd: " + chat); }
		public void chatStart(String chat) { System.out.println("chatStart: " + chat); }
		public void chatEnd(String chat) { System.out.println("chatEnd: " + chat); }
	}

	public static void main(String[] args) {
		EventBus bus = new EventBus("login", "chat");
		Subscriber subscriber = new Subscriber();
		bus.register(subscriber, "login", "key1");
		bus.register(subscriber, "chat", "key2");
		bus.startRegister("key2", "hello", "chat_ret");
		// Nothing ever answers key1, so this message is the only sign of when the run ends.
		System.out.println("the login request times out in 10 s; then the program ends");
	}
}
