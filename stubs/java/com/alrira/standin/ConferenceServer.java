/*
 * Stand-in for the conference data server: the .NET ASMX web services (DemoService.asmx,
 * PeopleService.asmx, Agendaservice.asmx, NotesService.asmx) that the app calls with SOAP 1.1.
 * It answers each call from the one data file <standin.data>/conference.xml as ASMX answers
 * for a DataSet, and serves the files of <standin.data>/files/ under /files/<name>.
 * Plain Java (com.sun.net.httpserver, javax.xml), so it runs in a plain JVM and inside tests.
 *
 * Data file: <conference id=".." name=".."> holding <table name="RowElement" methods="M1 M2">
 * with <row Column="value" .../> children (columns in attribute order). A method answers with
 * every table that names it. Values may hold tokens, replaced when answering:
 * {base} = this server's address; {today}, {today+N}, {today-N} = that date as "MMM dd, yyyy";
 * {time+N}, {time-N} = the current hour plus N hours as "hh:mm a", kept within today.
 * A column named Password is never sent.
 *
 * It also stands in for the nearby-places web service that AroundMeOptionsList asks (GET
 * .../place/nearbysearch/json), answering from the data file's <place name=".." vicinity=".."
 * lat=".." lng=".." types="t1 t2"/> elements.
 */
package com.alrira.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ConferenceServer {

	private static final String NS = "http://tempuri.org/";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Pattern TOKEN = Pattern.compile("\\{(base|today|time)([+-]\\d+)?\\}");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

	/** One table of the data file: the element name of its rows, the methods it answers, its rows. */
	private static class Table {
		final String name;
		final List<String> methods;
		final List<Map<String, String>> rows = new ArrayList<>();

		Table(String name, String methods) {
			this.name = name;
			this.methods = Arrays.asList(methods.trim().split("\\s+"));
		}
	}

	private final File dataDir;
	private final List<Table> tables = new ArrayList<>();
	private final List<Map<String, String>> places = new ArrayList<>();
	private String conferenceId = "";
	private String conferenceName = "";
	private int nextId = 9001;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/** Starts a server on 127.0.0.1 at the port (0 = any free port). */
	public static ConferenceServer start(int port) {
		try {
			return new ConferenceServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ConferenceServer(int port) throws IOException {
		dataDir = new File(System.getProperty("standin.data", "stubs/data"));
		load(new File(dataDir, "conference.xml"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * From now on the table of that row element name serves these rows; answers the rows it served
	 * before (tests change the data with it and put it back).
	 */
	public synchronized List<Map<String, String>> setRows(String tableName, List<Map<String, String>> rows) {
		List<Map<String, String>> before = new ArrayList<>();
		for (Table t : tables) {
			if (t.name.equals(tableName)) {
				before.addAll(t.rows);
				t.rows.clear();
				t.rows.addAll(rows);
			}
		}
		return before;
	}

	public static void main(String[] args) {
		ConferenceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Conference data server at " + s.getBaseUrl()
				+ " (data: " + s.dataDir.getAbsolutePath() + ")");
	}

	private void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
			Table table = null;
			while (r.hasNext()) {
				if (r.next() != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				if (r.getLocalName().equals("conference")) {
					conferenceId = r.getAttributeValue(null, "id");
					conferenceName = r.getAttributeValue(null, "name");
				} else if (r.getLocalName().equals("table")) {
					table = new Table(r.getAttributeValue(null, "name"), r.getAttributeValue(null, "methods"));
					tables.add(table);
				} else if (r.getLocalName().equals("row")) {
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < r.getAttributeCount(); i++) {
						row.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
					}
					table.rows.add(row);
				} else if (r.getLocalName().equals("place")) {
					Map<String, String> place = new LinkedHashMap<>();
					for (int i = 0; i < r.getAttributeCount(); i++) {
						place.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
					}
					places.add(place);
				}
			}
		} catch (XMLStreamException e) {
			throw new IOException("cannot read " + file, e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
			} else if (ex.getRequestMethod().equals("GET") && path.endsWith("/place/nearbysearch/json")) {
				servePlaces(ex, ex.getRequestURI().getRawQuery());
			} else if (ex.getRequestMethod().equals("POST")) {
				serveSoap(ex);
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		File file = new File(new File(dataDir, "files"), name);
		if (name.contains("/") || !file.isFile()) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	/**
	 * A nearby search (location=lat,lng, radius in metres, type, name, keyword): the places within
	 * the radius that have the type, whose name holds the name and whose name, address or types
	 * hold the keyword, nearest first, as the service's JSON (results with name, vicinity, types,
	 * geometry.location; status OK or ZERO_RESULTS, INVALID_REQUEST without a location).
	 */
	private void servePlaces(HttpExchange ex, String rawQuery) throws IOException {
		// No key parameter is checked; the public nearby-search service refuses a request without
		// a valid key with status REQUEST_DENIED, while here every request is answered.
		Map<String, String> q = new TreeMap<>();
		for (String part : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String[] at = trim(q.get("location")).split(",");
		double lat;
		double lng;
		try {
			if (at.length != 2) {
				throw new NumberFormatException("location is not lat,lng");
			}
			lat = Double.parseDouble(at[0]);
			lng = Double.parseDouble(at[1]);
		} catch (NumberFormatException e) {
			send(ex, 200, "application/json", "{\"results\":[],\"status\":\"INVALID_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// A missing or non-positive radius falls back to 50000 metres (radius=0 or radius=abc both
		// give 50000); the public service instead requires a radius unless rankby=distance is
		// given.
		int radius = number(q.get("radius")) > 0 ? number(q.get("radius")) : 50000;
		String type = trim(q.get("type"));
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> place : places) {
			List<String> types = Arrays.asList(trim(place.get("types")).split("\\s+"));
			if (distance(lat, lng, place) <= radius && (type.isEmpty() || types.contains(type))
					&& contains(place, "name", q.get("name")) && (contains(place, "name", q.get("keyword"))
					|| contains(place, "vicinity", q.get("keyword")) || contains(place, "types", q.get("keyword")))) {
				found.add(place);
			}
		}
		// Results are always ordered nearest first and rankby is ignored; the public service ranks
		// by prominence unless rankby=distance is asked for.
		found.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
		// Every match goes into the one answer, with only name, vicinity, types and geometry; the
		// public service returns at most 20 results per page, with a next_page_token and more
		// fields per result.
		List<String> results = new ArrayList<>();
		for (Map<String, String> place : found) {
			results.add("{\"name\":\"" + json(place.get("name")) + "\",\"vicinity\":\"" + json(trim(place.get("vicinity")))
					+ "\",\"types\":[\"" + String.join("\",\"", trim(place.get("types")).split("\\s+"))
					+ "\"],\"geometry\":{\"location\":{\"lat\":" + place.get("lat") + ",\"lng\":" + place.get("lng") + "}}}");
		}
		String out = "{\"results\":[" + String.join(",", results) + "],\"status\":\"" + (found.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
		send(ex, 200, "application/json", out.getBytes(StandardCharsets.UTF_8));
	}

	/** The distance in metres from lat,lng to the place (haversine, on a sphere of the earth's mean radius). */
	private static double distance(double lat, double lng, Map<String, String> place) {
		double dLat = Math.toRadians(Double.parseDouble(place.get("lat")) - lat);
		double dLng = Math.toRadians(Double.parseDouble(place.get("lng")) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(Double.parseDouble(place.get("lat")))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private void serveSoap(HttpExchange ex) throws IOException {
		Element call;
		Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
			// Only the SOAP 1.1 envelope namespace is looked for, so a SOAP 1.2 call, which ASMX
			// services also accept, finds no Body and ends in the client fault below.
			call = firstElement(doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
			for (Element p = firstElement(call); p != null; p = nextElement(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
		} catch (Exception e) {
			fault(ex, "soap:Client", "The request is not a SOAP 1.1 call: " + e.getMessage());
			return;
		}
		// The method is taken from the body's first element, and the SOAPAction header is never
		// read; ASMX picks the method by SOAPAction by default, so a call whose header and body
		// disagree is answered here by the body.
		String method = call.getLocalName();
		String result = NS.equals(call.getNamespaceURI()) ? answer(method, params) : null;
		if (result == null) {
			fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: "
					+ NS + method + ".");
			return;
		}
		send(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NS + "\"><"
				+ method + "Result>" + result + "</" + method + "Result></" + method + "Response>"));
	}

	/** The content of <method>Result, or null when no such method is served. */
	private synchronized String answer(String method, Map<String, String> p) {
		switch (method) {
			case "ManageNotes":
				return escape(manageNotes(p));
			case "ManagePersonQRCode":
				return escape(managePersonQRCode(p));
			case "EmailPersonQRCodes":
				return escape(emailPersonQRCodes(p));
			default:
		}
		List<Table> served = new ArrayList<>();
		for (Table t : tables) {
			if (t.methods.contains(method)) {
				served.add(t);
			}
		}
		if (served.isEmpty()) {
			return null;
		}
		String conference = p.get("conferenceId");
		boolean ours = conference == null || conference.trim().equals(conferenceId);
		StringBuilder schema = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\""
				+ " msdata:UseCurrentLocale=\"true\"><xs:complexType><xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">");
		StringBuilder data = new StringBuilder();
		for (Table t : served) {
			List<Map<String, String>> rows = ours ? select(method, t, p) : new ArrayList<>();
			Set<String> columns = new LinkedHashSet<>();
			for (Map<String, String> row : t.rows) {
				columns.addAll(row.keySet());
			}
			for (Map<String, String> row : rows) {
				columns.addAll(row.keySet());
			}
			columns.remove("Password");
			schema.append("<xs:element name=\"").append(t.name).append("\"><xs:complexType><xs:sequence>");
			for (String c : columns) {
				schema.append("<xs:element name=\"").append(c).append("\" type=\"xs:string\" minOccurs=\"0\" />");
			}
			schema.append("</xs:sequence></xs:complexType></xs:element>");
			for (int i = 0; i < rows.size(); i++) {
				data.append('<').append(t.name).append(" diffgr:id=\"").append(t.name).append(i + 1)
						.append("\" msdata:rowOrder=\"").append(i).append("\">");
				for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
					if (e.getKey().equals("Password")) {
						continue;
					}
					if (e.getValue().isEmpty()) {
						data.append('<').append(e.getKey()).append(" />");
					} else {
						data.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
								.append("</").append(e.getKey()).append('>');
					}
				}
				data.append("</").append(t.name).append('>');
			}
		}
		schema.append("</xs:choice></xs:complexType></xs:element></xs:schema>");
		return schema + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
				+ " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
				+ (data.length() > 0 ? "<NewDataSet xmlns=\"\">" + data + "</NewDataSet>" : "") + "</diffgr:diffgram>";
	}

	/** The rows of the table that the request asks for, tokens replaced. */
	private List<Map<String, String>> select(String method, Table t, Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> raw : t.rows) {
			Map<String, String> row = new LinkedHashMap<>();
			raw.forEach((k, v) -> row.put(k, expand(v)));
			if (matches(method, row, p)) {
				if (method.equals("AuthenticateUser")) {
					row.put("FkConferenceId", conferenceId);
					row.put("ConferenceName", conferenceName);
				}
				rows.add(row);
			}
		}
		int size = number(p.get("PAGESIZE"));
		if (size > 0) {
			int from = Math.min(rows.size(), Math.max(0, number(p.get("PAGENUM"))) * size);
			rows = rows.subList(from, Math.min(rows.size(), from + size));
		}
		return rows;
	}

	private boolean matches(String method, Map<String, String> row, Map<String, String> p) {
		switch (method) {
			case "GetSpeakerList":
				return contains(row, "PersonName", p.get("PersonName"));
			case "GetExhibitors":
				return contains(row, "CompanyName", p.get("CompanyName")) && contains(row, "BoothNumber", p.get("BoothNumber"));
			case "GetConferenceAgenda":
				String keyword = trim(p.get("Keyword"));
				return (trim(p.get("Date")).isEmpty() || trim(p.get("Date")).equals(row.get("Date")))
						&& contains(row, "Title", p.get("Title")) && contains(row, "Location", p.get("Location"))
						&& (contains(row, "Title", keyword) || contains(row, "Summary", keyword))
						&& (trim(p.get("Speaker")).isEmpty() || speaksAt(row.get("PKNewsAndEventsId"), trim(p.get("Speaker"))));
			case "GetPersonQRCodes":
				return trim(p.get("personId")).equals(row.get("PersonId"));
			case "GetPersonDetails":
				return trim(p.get("personId")).equals(row.get("PKPersonId"));
			case "GetPresentationNotesById":
				return trim(p.get("presentationId")).equals(row.get("TargetId")) && trim(p.get("personId")).equals(row.get("PersonId"));
			case "AuthenticateUser":
				return trim(p.get("Email")).equalsIgnoreCase(row.get("Email")) && !trim(p.get("Password")).isEmpty()
						&& trim(p.get("Password")).equals(row.get("Password"));
			default:
				return true;
		}
	}

	/** Whether a person whose name holds the text speaks at the session. */
	private boolean speaksAt(String sessionId, String name) {
		for (Map<String, String> link : table("GetAgendaSpeakers").rows) {
			Map<String, String> person = find(table("GetSpeakerList"), "PKPersonId", link.get("FKPersonId"));
			if (link.get("PKNewsAndEventsId").equals(sessionId) && person != null && contains(person, "PersonName", name)) {
				return true;
			}
		}
		return false;
	}

	/** Adds a note (noteID 0) or changes one; the notes are those GetPresentationNotesById reads. */
	private String manageNotes(Map<String, String> p) {
		Table notes = table("GetPresentationNotesById");
		String id = trim(p.get("noteID"));
		if (id.isEmpty() || id.equals("0")) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("NoteId", String.valueOf(nextId++));
			row.put("TargetId", trim(p.get("targetID")));
			row.put("PersonId", trim(p.get("personId")));
			row.put("Type", trim(p.get("type")));
			row.put("Note", trim(p.get("note")));
			notes.rows.add(row);
			return "Note added successfully.";
		}
		Map<String, String> row = find(notes, "NoteId", id);
		if (row == null) {
			return "Note not found.";
		}
		row.put("Note", trim(p.get("note")));
		return "Note updated successfully.";
	}

	/**
	 * action INSERT adds the scanned qrCodeValue under title; with no value it adds a contact for
	 * each person id in apiIds (comma separated). UPDATE sets the note of the code id, DELETE
	 * removes it. Success answers an empty text; anything else is a message for the user.
	 */
	private String managePersonQRCode(Map<String, String> p) {
		Table codes = table("GetPersonQRCodes");
		String personId = trim(p.get("personId"));
		String title = trim(p.get("title"));
		String action = trim(p.get("action")).toUpperCase(Locale.US);
		if (action.equals("INSERT")) {
			if (!trim(p.get("qrCodeValue")).isEmpty()) {
				addCode(codes, personId, title, trim(p.get("qrCodeValue")), trim(p.get("apiIds")));
				return "";
			}
			for (String apiId : trim(p.get("apiIds")).split(",")) {
				Map<String, String> person = find(table("GetSpeakerList"), "PKPersonId", apiId.trim());
				boolean saved = false;
				for (Map<String, String> row : codes.rows) {
					saved |= personId.equals(row.get("PersonId")) && apiId.trim().equals(row.get("APIId"));
				}
				if (person != null && !saved) {
					String contact = trim(person.get("PersonName")) + ", " + trim(person.get("JobTitle")) + ", " + trim(person.get("CompanyName"));
					addCode(codes, personId, title, "{\"" + json(title) + "\":[{\"" + json(title) + "\":\"" + json(contact) + "\"}]}", apiId.trim());
				}
			}
			return "";
		}
		Map<String, String> row = find(codes, "Id", trim(p.get("id")));
		if (row == null || !personId.equals(row.get("PersonId"))) {
			return "No scanned code with id " + trim(p.get("id")) + ".";
		}
		if (action.equals("UPDATE")) {
			row.put("Note", trim(p.get("note")));
		} else if (action.equals("DELETE")) {
			codes.rows.remove(row);
		} else {
			return "Unknown action " + action + ".";
		}
		return "";
	}

	private void addCode(Table codes, String personId, String title, String value, String apiId) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("Id", String.valueOf(nextId++));
		row.put("PersonId", personId);
		row.put("Title", title);
		row.put("QRCodeValue", value);
		row.put("Note", "");
		row.put("PersonDetailsId", find(table("GetSpeakerList"), "PKPersonId", apiId) != null ? apiId : "");
		row.put("APIId", apiId);
		codes.rows.add(row);
	}

	private String emailPersonQRCodes(Map<String, String> p) {
		Map<String, String> person = find(table("GetSpeakerList"), "PKPersonId", trim(p.get("personId")));
		if (person == null || trim(person.get("Email")).isEmpty()) {
			return "No e-mail address is known for this user.";
		}
		return "Your scanned codes have been queued for " + person.get("Email") + ".";
	}

	private Table table(String method) {
		for (Table t : tables) {
			if (t.methods.contains(method)) {
				return t;
			}
		}
		throw new IllegalStateException("the data file has no table for " + method);
	}

	private static Map<String, String> find(Table t, String column, String value) {
		for (Map<String, String> row : t.rows) {
			if (value != null && value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	/** True when the text is blank or the row's column holds it, ignoring case. */
	private static boolean contains(Map<String, String> row, String column, String text) {
		return trim(text).isEmpty() || trim(row.get(column)).toLowerCase(Locale.US).contains(trim(text).toLowerCase(Locale.US));
	}

	private String expand(String value) {
		Matcher m = TOKEN.matcher(value);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
			String s;
			if (m.group(1).equals("base")) {
				s = getBaseUrl();
			} else if (m.group(1).equals("today")) {
				s = LocalDate.now().plusDays(n).format(DATE);
			} else {
				int minutes = Math.max(0, Math.min(24 * 60 - 1, (LocalTime.now().getHour() + n) * 60));
				s = LocalTime.of(minutes / 60, minutes % 60).format(TIME);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(s));
		}
		m.appendTail(out);
		return out.toString();
	}

	private void fault(HttpExchange ex, String code, String text) throws IOException {
		send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
				+ escape(text) + "</faultstring><detail /></soap:Fault>"));
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(trim(text));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
