package utils.main.localserver.msf.config;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import utils.main.util.cache.UserCache;
import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

/**
 * Loads, creates and deletes the local package (Course.xml) of courses, on a worker thread.
 * Course.xml: a root element with the course's attributes, holding nested elements whose
 * attributes become Resource fields (id, title, type) and params (category, url, ...), e.g.
 * &lt;Course id="c1"&gt;&lt;Resource category="kcjs" title=".."&gt;&lt;Resource id=".." title=".." type="video" url="/x.mp4"/&gt;...
 */
public class CourseFactory {
	public enum CourseFactoryAction {
		LOAD, CREATE, DELETE
	}

	private static final CourseFactory instance = new CourseFactory();
	/** The callback of the view last bound to a course, per course id and owner. */
	private final Map<String, ICourseFactoryActionCallback> callbacks = new HashMap<String, ICourseFactoryActionCallback>();

	public static CourseFactory getInstance(Context context) {
		return instance;
	}

	public CourseFactoryBridge bindCallback(Course course, String ownerName, ICourseFactoryActionCallback callback) {
		String key = course.id + "_" + ownerName;
		synchronized (callbacks) {
			callbacks.put(key, callback);
		}
		return new CourseFactoryBridge(this, course, key);
	}

	void doAction(final Course course, final String key, final CourseFactoryAction action, final String filePath) {
		ThreadProvider.getInstance().scheduleTask("CourseFactory_" + action + "_" + key, new WorkerTask() {
			public void run() {
				ICourseFactoryActionCallback callback;
				synchronized (callbacks) {
					callback = callbacks.get(key);
				}
				// One action of a course at a time, so a LOAD that read the package cannot end after its DELETE.
				synchronized (course) {
					File xml = new File(filePath != null ? filePath : course.getCachePath() + "/Course.xml");
					switch (action) {
						case LOAD:
							if (!xml.exists() && !course.hasDownloaded()) {
								return;
							}
							setDownloaded(course, xml.exists() && load(course, xml));
							break;
						case CREATE:
							setDownloaded(course, load(course, xml));
							break;
						case DELETE:
							course.resources = new Resource[0];
							setDownloaded(course, false);
							if (callback != null) {
								callback.onCourseDeletingProgressChanged(100);
							}
							return;
					}
				}
				if (callback != null) {
					callback.resultCourse(course);
				}
			}
		});
	}

	private static void setDownloaded(Course course, boolean downloaded) {
		course.setHasDownloaded(downloaded);
		UserCache.cacheBoolean(Course.KET_HAS_DOWNLOAD_COURSE + "_" + course.id, downloaded);
	}

	private static boolean load(Course course, File xml) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
			readParams(course, root);
			course.resources = readChildren(root);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void readParams(Resource res, Element e) {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			res.params.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
	}

	private static Resource[] readChildren(Element parent) {
		List<Resource> list = new ArrayList<Resource>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) nodes.item(i);
				Resource res = new Resource();
				readParams(res, e);
				res.id = res.getParam("id");
				res.title = res.getParam("title");
				res.type = res.getParam("type");
				res.resources = readChildren(e);
				list.add(res);
			}
		}
		return list.toArray(new Resource[list.size()]);
	}
}
