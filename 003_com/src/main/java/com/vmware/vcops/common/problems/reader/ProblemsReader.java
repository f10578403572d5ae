/*
 * Loads a list of problems from problems.xml in the support folder under the directory named by
 * the USER_CONF system property, using JAXB over a StAX reader. The parsed result is kept in a
 * static field shared by all instances, so after one successful parse the file is not read again.
 * A failed parse leaves that field null, and the next call tries again. Both public methods go
 * through readProblems and return null when nothing could be loaded.
 */
package com.vmware.vcops.common.problems.reader;

import com.vmware.vcops.common.problems.bean.Problem;
import com.vmware.vcops.common.problems.bean.Problems;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProblemsReader {
    /**
     * If USER_CONF is unset, the concatenation yields a path that begins with "null".
     */
    private static final String PROBLEMS_FILE_PATH = System.getProperty("USER_CONF") + File.separator + "support"
            + File.separator + "problems.xml";

    private Logger logger = LogManager.getLogger(ProblemsReader.class);
    private static Problems problems = null;


    private Problems readProblems() {
	// A cached result returns here, so changes to the file after the first successful read are not
	// seen.
	if (problems != null) {
	    return problems;
	}

	try {
	    File file = new File(PROBLEMS_FILE_PATH);
	    JAXBContext jaxbContext = JAXBContext.newInstance(Problems.class);

	    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
	    // External entities and DTDs are not processed
	    XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
	    xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
	    xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
	    XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new StreamSource(file));
	    problems = (Problems) jaxbUnmarshaller.unmarshal(xmlStreamReader);
	} catch (JAXBException e) {
	    // Failures are only logged, and problems stays null for the caller to handle.
	    logger.error("Error while parsing xml file:", e);
	} catch (Exception e) {
	    logger.error("Error reading data from xml file:", e);
	}

	return problems;
    }

    public List<String> getProblemNamesList() {
	Problems problems = readProblems();
	if (problems != null) {
	    List<Problem> problemList = problems.getProblems();
	    List<String> problemNames = new ArrayList<String>(problemList.size());
	    for (Problem problem : problemList) {
		problemNames.add(problem.getName());
	    }
	    return problemNames;
	} else {
	    return null;
	}
    }

    public Problem getProblem(int index) {
	Problems problems = readProblems();
	if (problems != null) {
	    List<Problem> problemList = problems.getProblems();
	    // For a three-item list, indexes 0 to 2 return an item, while 3 or -1 fall through to
	    // null.
	    if (problemList != null && index >= 0 && problemList.size() > index) {
		return problemList.get(index);
	    }
	}

	return null;
    }
}
