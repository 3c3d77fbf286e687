// Stand-in for the Mob SMSSDK's EventHandler: the app subclasses it to hear results.
package cn.smssdk;

public class EventHandler {
	/**
	 * @param event  SMSSDK.EVENT_*
	 * @param result SMSSDK.RESULT_COMPLETE，或出错时 SMSSDK.RESULT_ERROR（data 是 Throwable）
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
