// Stand-in for China Telecom's Egame pay SDK listener (cn.egame.terminal.paysdk).
package cn.egame.terminal.paysdk;

public interface EgamePayListener {
	void paySuccess(String name);

	void payFailed(String name, int code);

	void payCancel(String name);
}
