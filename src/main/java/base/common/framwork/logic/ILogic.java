package base.common.framwork.logic;

/**
 * A logic that screens obtain from the logic builder by its interface.
 */
public interface ILogic {
}
