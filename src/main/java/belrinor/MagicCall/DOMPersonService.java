package belrinor.MagicCall;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DOMPersonService {

	//把服务器返回的字符串转为输入流,供xml解析
	static InputStream String2InputStream(String str) throws Exception {
		return new ByteArrayInputStream(str.getBytes("UTF-8"));
	}

	//读取xml中第一个指定节点的内容,没有该节点时返回空串
	static String readXml(Document document, String nodename) {
		NodeList nodes = document.getElementsByTagName(nodename);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}

}
