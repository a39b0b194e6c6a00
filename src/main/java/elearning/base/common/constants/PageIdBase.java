package elearning.base.common.constants;

/**
 * Page ids shared by the apps; each app extends these groups with its own ids.
 */
public interface PageIdBase {

    interface CoursePageId {
    }
}
