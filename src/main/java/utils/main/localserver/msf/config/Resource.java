package utils.main.localserver.msf.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the course tree: the root holds semesters ("Semester"), a semester holds its courses,
 * a course holds the resources of its Course.xml (one per category, e.g. "kcjs"), and so on down.
 * params keeps the node's other attributes (category, url, ...).
 */
public class Resource {
	public String id;
	public String title;
	public String type;
	public Resource[] resources = new Resource[0];
	public Map<String, String> params = new HashMap<String, String>();

	public String getParam(String name) {
		return params.get(name);
	}

	public Resource[] GetResourcesByType(String type) {
		List<Resource> list = new ArrayList<Resource>();
		for (Resource r : resources) {
			if (type.equals(r.type)) {
				list.add(r);
			}
		}
		return list.toArray(new Resource[list.size()]);
	}

	public List<Course> getCourseList() {
		List<Course> list = new ArrayList<Course>();
		for (Resource r : resources) {
			if (r instanceof Course) {
				list.add((Course) r);
			}
		}
		return list;
	}

	public Resource getResourceByCategory(String category) {
		for (Resource r : resources) {
			if (category.equals(r.getParam("category"))) {
				return r;
			}
		}
		return null;
	}
}
