/*
 * An empty model type with no fields and no methods.
 */
package elearning.base.course.bbs.model;

public class BBSCategoryUFS {
}
