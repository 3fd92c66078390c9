/*
 * Small working replacement (stubs/, see README) for the conversion server that the app talks to.
 * It answers on loopback only the three calls the app makes:
 *   POST upload/<token>                      multipart name, id, file: keeps an .xlsx workbook
 *   GET  convert/<token>/<id>                turns that workbook into a PDF
 *   GET  download/<token>/<id>/<name>.pdf    sends that PDF
 * Apache POI reads the workbook; PDFBox writes each sheet's rows as lines of text.
 */
package conversionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversionServer {

    private static final int LINES_PER_PAGE = 50;

    private final HttpServer server;
    /** Keyed by "token/id". */
    private final Map<String, byte[]> workbooks = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pdfs = new ConcurrentHashMap<>();

    /** Starts on a free loopback port. */
    public ConversionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address for the app's Constant.SERVER_URL, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        try {
            if (path.length == 2 && path[0].equals("upload") && method.equals("POST")) {
                upload(exchange, path[1]);
            } else if (path.length == 3 && path[0].equals("convert") && method.equals("GET")) {
                convert(exchange, path[1] + "/" + path[2]);
            } else if (path.length == 4 && path[0].equals("download") && method.equals("GET")) {
                download(exchange, path[1] + "/" + path[2], path[3]);
            } else {
                send(exchange, 404, "application/json", error("no such call"));
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json", error(String.valueOf(e)));
        }
    }

    private void upload(HttpExchange exchange, String token) throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(body, contentType));
        Map<String, byte[]> fields = new HashMap<>();
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart part = multipart.getBodyPart(i);
            String field = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
            fields.put(field, part.getInputStream().readAllBytes());
        }
        byte[] file = fields.get("file");
        if (file == null || fields.get("name") == null || fields.get("id") == null) {
            send(exchange, 400, "application/json", error("name, id and file are needed"));
            return;
        }
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(file))) {
            // opened only to tell an .xlsx workbook from anything else
        } catch (Exception e) {
            send(exchange, 415, "application/json", error("not an .xlsx workbook"));
            return;
        }
        String id = new String(fields.get("id"), StandardCharsets.UTF_8);
        workbooks.put(token + "/" + id, file);
        names.put(token + "/" + id, new String(fields.get("name"), StandardCharsets.UTF_8));
        send(exchange, 200, "application/json", "{\"id\":\"" + id + "\"}");
    }

    private void convert(HttpExchange exchange, String job) throws IOException {
        byte[] workbook = workbooks.get(job);
        if (workbook == null) {
            send(exchange, 404, "application/json", error("unknown job"));
            return;
        }
        pdfs.put(job, toPdf(workbook));
        send(exchange, 200, "application/json", "{\"id\":\"" + job.substring(job.indexOf('/') + 1) + "\"}");
    }

    private void download(HttpExchange exchange, String job, String file) throws IOException {
        byte[] pdf = pdfs.get(job);
        if (pdf == null || !file.equals(names.get(job) + ".pdf")) {
            send(exchange, 404, "application/json", error("unknown file"));
            return;
        }
        send(exchange, 200, "application/pdf", pdf);
    }

    /** Each sheet's name, then its rows, one line a row with the cells as the workbook shows them. */
    static byte[] toPdf(byte[] xlsx) throws IOException {
        List<String> lines = new ArrayList<>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (Sheet sheet : workbook) {
                lines.add(sheet.getSheetName());
                for (Row row : sheet) {
                    StringBuilder line = new StringBuilder();
                    for (Cell cell : row) {
                        line.append(line.length() > 0 ? "    " : "").append(formatter.formatCellValue(cell, evaluator));
                    }
                    lines.add(line.toString());
                }
                lines.add("");
            }
        }
        try (PDDocument pdf = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int first = 0; first < lines.size(); first += LINES_PER_PAGE) {
                PDPage page = new PDPage(PDRectangle.A4);
                pdf.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
                    text.beginText();
                    text.setFont(font, 10);
                    text.setLeading(15);
                    text.newLineAtOffset(40, 800);
                    for (String line : lines.subList(first, Math.min(first + LINES_PER_PAGE, lines.size()))) {
                        text.showText(line);
                        text.newLine();
                    }
                    text.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    private static byte[] error(String message) {
        return ("{\"error\":\"" + message.replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String json) throws IOException {
        send(exchange, status, type, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
