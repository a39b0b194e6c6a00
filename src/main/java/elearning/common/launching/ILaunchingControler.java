/*
 * Two lifecycle calls a launch controller implements: init and destory.
 */
package elearning.common.launching;

public interface ILaunchingControler
{
	void init();

	void destory();
}
