/*
 * Stand-in do servidor BRS/Search ("BR/Motor"): NAO e o produto, e uma pequena substituta
 * escrita para este projeto, que o servidor real nao pode ser obtido aqui.
 * Serve o protocolo de linhas que pix.brs.BRSMotor fala (ver ../shared/brs-standin.md): login,
 * bases simples e concatenadas, pesquisas com referencias (back references), posicao, paragrafos
 * de visualizacao e ordenacao, universo, tesauros e formatacao por PTF, tudo calculado a partir
 * dos arquivos de stubs/data/ e do estado de cada sessao.
 *
 * Uso: java BRSStandIn.java [pasta de dados] [porta]   (porta "stdio": entrada e saida padrao)
 */
import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BRSStandIn {

	static final String BEEP = "\u0007";
	static final String HL_ON = "\\~2~", HL_OFF = "\\~12~";
	static final String[][] OPERATORS = {{"AND", "E"}, {"OR", "OU"}, {"NOT", "NAO"}};

	// ---------------------------------------------------------------- dados (somente leitura)

	static class Doc {
		int id;
		Base base;
		/** Paragrafo (nome curto) -> ocorrencias. */
		Map<String, List<String>> pars = new LinkedHashMap<>();
	}

	static class Base {
		String name, description, date, password;
		boolean concat;
		List<String[]> paragraphs = new ArrayList<>(); // curto, longo, entrada, capacidade
		List<Doc> docs = new ArrayList<>();
		BitSet domain = new BitSet();
	}

	static class Data {
		Map<String, String> users = new HashMap<>();
		Map<String, Base> bases = new LinkedHashMap<>();
		Map<String, String> thesauri = new LinkedHashMap<>(); // nome -> descricao
		/** tesauro -> termo -> {relacao, termo relacionado}. */
		Map<String, Map<String, List<String[]>>> relations = new HashMap<>();
		Map<String, List<String>> ptfs = new TreeMap<>();
		List<Doc> allDocs = new ArrayList<>();

		Data(Path dir) throws IOException {
			for (String[] f : rows(dir.resolve("usuarios.txt")))
				users.put(f[0].toUpperCase(), f.length > 1 ? f[1] : "");
			Base base = null;
			for (String[] f : rows(dir.resolve("bases.txt"))) {
				if (f[0].equals("base") || f[0].equals("concat")) {
					base = new Base();
					base.name = f[1].toUpperCase();
					base.description = f[2];
					base.concat = f[0].equals("concat");
					bases.put(base.name, base);
					if (base.concat) {
						for (String member : f[3].split(","))
							join(base, bases.get(member.trim().toUpperCase()));
					} else {
						base.date = f[3];
						base.password = f.length > 4 ? f[4] : "";
						readDocs(base, dir.resolve(base.name + ".txt"));
					}
				} else if (f[0].equals("par"))
					base.paragraphs.add(new String[] {f[1].toUpperCase(), f[2], f[3], f[4]});
			}
			for (String[] f : rows(dir.resolve("tesauros.txt"))) {
				String name = f[1].toUpperCase();
				if (f[0].equals("tesauro"))
					thesauri.put(name, f[2]);
				else
					relations.computeIfAbsent(name, k -> new HashMap<>())
						.computeIfAbsent(norm(f[2]), k -> new ArrayList<>())
						.add(new String[] {f[3].toUpperCase(), norm(f[4])});
			}
			try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.ptf")) {
				for (Path p : ds)
					ptfs.put(p.getFileName().toString().replace(".ptf", "").toUpperCase(),
						Files.readAllLines(p, StandardCharsets.UTF_8));
			}
		}

		static List<String[]> rows(Path file) throws IOException {
			List<String[]> rows = new ArrayList<>();
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
				if (line.trim().length() != 0 && !line.startsWith("#"))
					rows.add(line.split("\\|", -1));
			return rows;
		}

		/** Documentos separados por linha em branco; cada linha: PARAGRAFO texto. */
		void readDocs(Base base, Path file) throws IOException {
			Doc doc = null;
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				if (line.trim().length() == 0) {
					doc = null;
					continue;
				}
				if (doc == null) {
					doc = new Doc();
					doc.id = allDocs.size();
					doc.base = base;
					allDocs.add(doc);
					base.docs.add(doc);
					base.domain.set(doc.id);
				}
				int sp = line.indexOf(' ');
				doc.pars.computeIfAbsent(line.substring(0, sp).toUpperCase(), k -> new ArrayList<>())
					.add(line.substring(sp + 1).trim());
			}
		}

		static void join(Base concat, Base member) {
			concat.docs.addAll(member.docs);
			concat.domain.or(member.domain);
			for (String[] p : member.paragraphs)
				if (paragraph(concat, p[0]) == null)
					concat.paragraphs.add(p);
		}
	}

	static String[] paragraph(Base base, String shortName) {
		for (String[] p : base.paragraphs)
			if (p[0].equalsIgnoreCase(shortName))
				return p;
		return null;
	}

	/** Palavras comparadas sem caixa e sem acentos. */
	static String norm(String word) {
		return Normalizer.normalize(word, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	// ---------------------------------------------------------------- sessao

	/** Um termo da pesquisa: as formas que casam e o paragrafo a que se limita (ou null). */
	static class Term {
		String prefix;
		Set<String> words = new HashSet<>();
		String para;
		boolean plural;

		boolean matches(String token) {
			if (prefix != null)
				return token.startsWith(prefix);
			return words.contains(token)
				|| (plural && token.endsWith("s") && words.contains(token.substring(0, token.length() - 1)));
		}
	}

	static class Result {
		int backRef, occurrences;
		String query;
		List<Doc> order = new ArrayList<>();
		List<Term> terms;
	}

	static class QueryException extends Exception {
		QueryException(String msg) {
			super(msg);
		}
	}

	static class Session {
		final Data data;
		String user;
		boolean logged;
		/** Linha seguinte e uma senha: "login" ou "base". */
		String waiting;
		Base pendingBase, base;
		int adjacency = 1, truncLimit = 100, nextBackRef = 1;
		String defaultOperator = "OR";
		boolean plural, lastFirst;
		Map<Integer, Result> results = new TreeMap<>();
		Result current;
		int position;
		/** Paragrafos de visualizacao (TP); vazia: ALL. */
		List<String> view = new ArrayList<>();
		BitSet universeIn, universeOut = new BitSet();
		Map<String, String> buffers = new HashMap<>();
		List<String> ptf;
		String thesaurus;
		Set<String> relations;
		boolean quit;

		Session(Data data) {
			this.data = data;
		}

		List<String> handle(String line) {
			List<String> out = new ArrayList<>();
			if (waiting != null) {
				password(line, out);
				return out;
			}
			String cmd = line.trim();
			if (cmd.length() == 0)
				return null;
			String up = cmd.toUpperCase();
			try {
				if (up.startsWith("B") && !logged)
					login(cmd.substring(1).replace(",", "").trim(), out);
				else if (up.equals("Q")) {
					quit = true;
					out.add("0");
				} else if (!logged)
					out.add(f("1", cmd));
				else
					command(cmd, up, out);
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				out.clear();
				out.add(f("1", cmd));
			}
			return out;
		}

		void login(String name, List<String> out) {
			String pw = data.users.get(name.toUpperCase());
			user = name;
			if (pw == null)
				out.add(f("6", "4", name));
			else if (pw.length() != 0) {
				waiting = "login";
				out.add("1");
			} else {
				logged = true;
				out.add("0");
			}
		}

		void password(String line, List<String> out) {
			boolean login = waiting.equals("login");
			String expected = login ? data.users.get(user.toUpperCase()) : pendingBase.password;
			waiting = null;
			if (!line.equals(expected)) {
				out.add(f("2", "1", "senha invalida"));
				return;
			}
			if (login)
				logged = true;
			else
				base = pendingBase;
			out.add("0");
		}

		void command(String cmd, String up, List<String> out) throws NumberFormatException {
			String arg = cmd.indexOf(',') >= 0 ? cmd.substring(cmd.indexOf(',') + 1) : null;
			if (up.equals("XA") || up.startsWith("XA,")) {
				if (arg == null)
					out.add(f("0", "XA", "" + adjacency));
				else {
					adjacency = Integer.parseInt(arg.trim());
					out.add("0");
				}
			} else if (up.equals("XT") || up.startsWith("XT,")) {
				if (arg == null)
					out.add(f("0", "xt", "" + truncLimit));
				else {
					truncLimit = Integer.parseInt(arg.trim());
					out.add("0");
				}
			} else if (up.equals("XO") || up.startsWith("XO,")) {
				if (arg == null)
					out.add(f("0", "XO", defaultOperator));
				else if (operator(arg.trim()) != null) {
					defaultOperator = arg.trim().toUpperCase();
					out.add("0");
				} else
					out.add(f("1", arg));
			} else if (up.startsWith("X16384"))
				plural = flag(up.substring(6), "X16384", plural, out);
			else if (up.startsWith("X128"))
				lastFirst = flag(up.substring(4), "X128", lastFirst, out);
			else if (up.equals("WV"))
				out.add(f("0", "7.0"));
			else if (up.equals("XCA")) {
				for (String[] op : OPERATORS)
					out.add(f("0", op[0], op[1]));
			} else if (up.equals("XCI"))
				out.add(f("0", OPERATORS[0][0], OPERATORS[1][0], OPERATORS[2][0]));
			else if (up.equals("WD")) {
				for (Base b : data.bases.values())
					out.add(describe(b));
			} else if (up.startsWith("WD,")) {
				Base b = data.bases.get(arg.trim().toUpperCase());
				out.add(b != null ? describe(b) : f("9", arg));
			} else if (up.startsWith("XM1,"))
				out.add("0");
			else if (up.equals("PT")) {
				if (base == null)
					out.add("8");
				else {
					out.add(base.paragraphs.get(0)[2]);
					out.add(f("0", "" + base.paragraphs.size()));
					for (int i = 1; i < base.paragraphs.size(); i++)
						out.add(base.paragraphs.get(i)[2]);
				}
			} else if (up.equals("GI")) {
				if (base != null)
					for (String[] p : base.paragraphs)
						out.add(f("0", p[0], p[1], p[3]));
			} else if (up.startsWith("TB"))
				selectResult(Integer.parseInt(up.substring(2).trim()), out);
			else if (up.equals("DA")) {
				for (Result r : results.values())
					out.add(describe(r));
			} else if (up.startsWith("D") && up.length() > 1 && Character.isDigit(up.charAt(1))) {
				Result r = results.get(Integer.parseInt(up.substring(1).trim()));
				out.add(r != null ? describe(r) : f("9", up.substring(1)));
			} else if (up.equals("UA")) {
				results.clear();
				current = null;
				out.add("0");
			} else if (up.startsWith("U") && up.length() > 1 && Character.isDigit(up.charAt(1))) {
				Result r = results.remove(Integer.parseInt(up.substring(1).trim()));
				if (r != null && r == current)
					current = null;
				out.add("0");
			} else if (up.startsWith("TD"))
				move(up.substring(2).trim(), out);
			else if (up.startsWith("TP"))
				view(cmd.substring(2).trim(), out);
			else if (up.equals("P"))
				print(out);
			else if (up.equals("N"))
				sort(out);
			else if (up.startsWith("XBB+,") || up.startsWith("XBB-,")) {
				Result r = results.get(Integer.parseInt(arg.trim()));
				if (r == null)
					out.add(f("9", arg));
				else {
					BitSet docs = bits(r.order);
					if (up.charAt(3) == '+')
						universeIn = docs;
					else
						universeOut.or(docs);
					out.add("0");
				}
			} else if (up.equals("XBR")) {
				universeIn = null;
				universeOut.clear();
				out.add("0");
			} else if (up.equals("WFFV")) {
				for (String name : data.ptfs.keySet())
					out.add(f("0", name));
			} else if (up.startsWith("FL,")) {
				Matcher m = Pattern.compile(":SET\\s+BUF(\\d+)\\s*=\\s*\"(.*)\"\\s*", Pattern.CASE_INSENSITIVE).matcher(arg);
				if (m.matches())
					buffers.put(String.valueOf(Integer.parseInt(m.group(1))), m.group(2));
				out.add("0");
			} else if (up.startsWith("FMF,"))
				startFormat(arg.trim().toUpperCase(), out);
			else if (up.equals("FE")) {
				ptf = null;
				buffers.clear();
				out.add("0");
			} else if (up.equals("WT")) {
				for (Map.Entry<String, String> t : data.thesauri.entrySet())
					out.add(f("0", t.getKey(), t.getValue()));
			} else if (up.startsWith("XH,"))
				openThesaurus(arg.trim(), out);
			else if (up.startsWith("XF,")) {
				relations = null;
				if (!arg.trim().equalsIgnoreCase("off")) {
					relations = new HashSet<>();
					for (String r : arg.split(","))
						if (r.trim().length() != 0)
							relations.add(r.trim().toUpperCase());
				}
				out.add("0");
			} else if (up.startsWith("C") && up.length() > 1)
				open(cmd.substring(1).trim(), out);
			else if (up.startsWith("S") && up.length() > 1)
				search(cmd.substring(1).trim(), out);
			else
				out.add(f("1", cmd));
		}

		boolean flag(String rest, String name, boolean value, List<String> out) {
			if (rest.length() == 0) {
				out.add(f("0", name, value ? "+" : "-"));
				return value;
			}
			if (!rest.equals("+") && !rest.equals("-")) {
				out.add(f("1", name + rest));
				return value;
			}
			out.add("0");
			return rest.equals("+");
		}

		String describe(Base b) {
			if (b.concat)
				return f("0", b.name, "Y", b.description);
			return f("0", b.name, "N", b.description, "" + b.docs.size(), b.date);
		}

		String describe(Result r) {
			return f("0", "" + r.backRef, "" + r.order.size(), "" + r.occurrences, r.query);
		}

		void open(String name, List<String> out) {
			Base b = data.bases.get(name.toUpperCase());
			if (b == null)
				out.add("4");
			else if (b.password != null && b.password.length() != 0) {
				pendingBase = b;
				waiting = "base";
				out.add("1");
			} else {
				base = b;
				out.add("0");
			}
		}

		void openThesaurus(String name, List<String> out) {
			if (name.equalsIgnoreCase("off")) {
				thesaurus = null;
				out.add("0");
			} else if (!data.thesauri.containsKey(name.toUpperCase()))
				out.add(f("9", "9", name));
			else {
				thesaurus = name.toUpperCase();
				out.add(f("0", "0", "XH", thesaurus, data.thesauri.get(thesaurus)));
			}
		}

		// ------------------------------------------------------------ pesquisa

		void search(String query, List<String> out) {
			if (base == null) {
				out.add(f("6", "nenhuma base aberta"));
				return;
			}
			List<Term> terms = new ArrayList<>();
			BitSet docs;
			try {
				docs = new Parser(query, terms).parse();
			} catch (QueryException e) {
				out.add(f("6", e.getMessage()));
				return;
			}
			docs.and(base.domain);
			if (universeIn != null)
				docs.and(universeIn);
			docs.andNot(universeOut);
			Result r = new Result();
			r.backRef = nextBackRef++;
			r.query = query;
			r.terms = terms;
			for (Doc d : base.docs)
				if (docs.get(d.id)) {
					r.order.add(d);
					r.occurrences += occurrences(d, terms);
				}
			if (lastFirst)
				Collections.reverse(r.order);
			results.put(r.backRef, r);
			out.add(f("1", "" + r.backRef, "" + r.order.size()));
		}

		/** Quantas palavras do documento casam com os termos. */
		static int occurrences(Doc d, List<Term> terms) {
			int n = 0;
			for (Map.Entry<String, List<String>> p : d.pars.entrySet())
				for (String text : p.getValue())
					for (Matcher m = WORD.matcher(text); m.find();)
						if (match(terms, p.getKey(), norm(m.group())))
							n++;
			return n;
		}

		static boolean match(List<Term> terms, String para, String token) {
			for (Term t : terms)
				if ((t.para == null || t.para.equals(para)) && t.matches(token))
					return true;
			return false;
		}

		static BitSet bits(List<Doc> docs) {
			BitSet set = new BitSet();
			for (Doc d : docs)
				set.set(d.id);
			return set;
		}

		/** Le a pesquisa da esquerda para a direita; parenteses agrupam. */
		class Parser {
			final List<String> tokens = new ArrayList<>();
			final List<Term> terms;
			int pos;

			Parser(String query, List<Term> terms) throws QueryException {
				this.terms = terms;
				Matcher m = Pattern.compile("\\s*(\\(|\\)|\\[\\w+\\]|\\.\\w+\\.|@[^\\s()]+|[\\p{L}\\p{N}_$/-]+)").matcher(query);
				int end = 0;
				while (m.lookingAt()) {
					tokens.add(m.group(1));
					end = m.end();
					m.region(end, query.length());
				}
				if (query.substring(end).trim().length() != 0)
					throw new QueryException("termo invalido: " + query.substring(end).trim());
			}

			BitSet parse() throws QueryException {
				BitSet docs = expression(null);
				if (pos < tokens.size())
					throw new QueryException("termo inesperado: " + tokens.get(pos));
				return docs;
			}

			BitSet expression(String para) throws QueryException {
				BitSet docs = operand(para);
				while (pos < tokens.size() && !tokens.get(pos).equals(")")) {
					String op = operator(tokens.get(pos));
					if (op != null)
						pos++;
					else
						op = operator(defaultOperator);
					BitSet right = operand(para);
					if (op.equals("AND"))
						docs.and(right);
					else if (op.equals("OR"))
						docs.or(right);
					else
						docs.andNot(right);
				}
				return docs;
			}

			BitSet operand(String para) throws QueryException {
				if (pos >= tokens.size())
					throw new QueryException("falta um termo");
				String tok = tokens.get(pos++);
				String qual = qualifier();
				if (qual != null)
					para = qual;
				if (tok.equals("(")) {
					int start = pos;
					pos = findClose(start);
					qual = qualifier();
					if (qual != null)
						para = qual;
					int after = pos;
					pos = start;
					BitSet docs = expression(para);
					pos = after;
					return docs;
				}
				if (tok.equals(")") || tok.startsWith("[") || tok.startsWith(".") || operator(tok) != null)
					throw new QueryException("termo inesperado: " + tok);
				if (tok.startsWith("@"))
					return range(tok.substring(1));
				if (tok.matches("\\d+") && results.containsKey(Integer.parseInt(tok))) {
					Result r = results.get(Integer.parseInt(tok));
					terms.addAll(r.terms);
					return bits(r.order);
				}
				return word(tok, para);
			}

			/** Posicao logo depois do ")" que fecha o grupo aberto antes de start. */
			int findClose(int start) throws QueryException {
				int depth = 1;
				for (int i = start; i < tokens.size(); i++) {
					if (tokens.get(i).equals("("))
						depth++;
					else if (tokens.get(i).equals(")") && --depth == 0) {
						if (i == start)
							throw new QueryException("grupo vazio");
						return i + 1;
					}
				}
				throw new QueryException("falta )");
			}

			String qualifier() throws QueryException {
				if (pos < tokens.size() && (tokens.get(pos).startsWith("[") || tokens.get(pos).startsWith("."))) {
					String name = tokens.get(pos++);
					name = name.substring(1, name.length() - 1).toUpperCase();
					if (paragraph(base, name) == null)
						throw new QueryException("paragrafo desconhecido: " + name);
					return name;
				}
				return null;
			}

			BitSet word(String tok, String para) {
				Term t = new Term();
				t.para = para;
				String w = norm(tok);
				if (w.endsWith("$"))
					t.prefix = w.substring(0, w.length() - 1);
				else {
					t.plural = plural;
					t.words.add(w);
					if (thesaurus != null) {
						Map<String, List<String[]>> rel = data.relations.getOrDefault(thesaurus, Collections.emptyMap());
						for (String[] r : rel.getOrDefault(w, Collections.emptyList()))
							if (relations == null || relations.contains(r[0]))
								t.words.add(r[1]);
					}
				}
				terms.add(t);
				BitSet docs = new BitSet();
				for (Doc d : base.docs)
					if (occurrences(d, Collections.singletonList(t)) > 0)
						docs.set(d.id);
				return docs;
			}

			/** @docn, @PARA>=v, @PARA<=v, @PARA>=v<=v */
			BitSet range(String expr) throws QueryException {
				BitSet docs = new BitSet();
				if (expr.equalsIgnoreCase("docn")) {
					docs.or(base.domain);
					return docs;
				}
				Matcher m = Pattern.compile("(\\w+)(?:>=([^<>=]+))?(?:<=([^<>=]+))?").matcher(expr);
				if (!m.matches() || (m.group(2) == null && m.group(3) == null) || paragraph(base, m.group(1)) == null)
					throw new QueryException("intervalo invalido: @" + expr);
				for (Doc d : base.docs)
					for (String v : d.pars.getOrDefault(m.group(1).toUpperCase(), Collections.emptyList()))
						if ((m.group(2) == null || v.compareTo(m.group(2)) >= 0)
								&& (m.group(3) == null || v.compareTo(m.group(3)) <= 0))
							docs.set(d.id);
				return docs;
			}
		}

		// ------------------------------------------------------------ resultados

		void selectResult(int backRef, List<String> out) {
			Result r = results.get(backRef);
			if (r == null)
				out.add("9");
			else {
				current = r;
				position = 0;
				out.add("0");
			}
		}

		void move(String to, List<String> out) {
			if (current == null) {
				out.add("1");
				return;
			}
			int n = current.order.size(), p;
			if (to.equals("F"))
				p = 1;
			else if (to.equals("L"))
				p = n;
			else if (to.equals("N"))
				p = position + 1;
			else if (to.equals("P"))
				p = position - 1;
			else if (to.startsWith("+") || to.startsWith("-"))
				p = position + Integer.parseInt(to);
			else
				p = Integer.parseInt(to);
			if (p < 1 || p > n) {
				out.add("1");
				return;
			}
			position = p;
			out.add(f("0", "" + p));
		}

		void view(String names, List<String> out) {
			List<String> list = new ArrayList<>();
			for (String name : names.split("[,:\\s]+"))
				if (name.length() != 0 && !name.equalsIgnoreCase("ALL")) {
					if (base == null || paragraph(base, name) == null) {
						out.add(f("1", name.toUpperCase()));
						return;
					}
					list.add(name.toUpperCase());
				}
			if (current == null) {
				out.add("8");
				return;
			}
			view = list;
			out.add("0");
		}

		List<String> viewParagraphs() {
			List<String> list = new ArrayList<>();
			for (String[] p : base.paragraphs)
				if (view.isEmpty() || view.contains(p[0]))
					list.add(p[0]);
			return list;
		}

		Doc record() {
			return current == null || position < 1 ? null : current.order.get(position - 1);
		}

		void sort(List<String> out) {
			if (current == null) {
				out.add("8");
				return;
			}
			final List<String> keys = viewParagraphs();
			current.order.sort(Comparator.comparing(d -> {
				StringBuilder key = new StringBuilder();
				for (String k : keys)
					key.append(d.pars.getOrDefault(k, Collections.singletonList("")).get(0)).append('\u0000');
				return key.toString();
			}));
			position = 0;
			out.add("0");
		}

		String highlight(String para, String text) {
			StringBuffer sb = new StringBuffer();
			Matcher m = WORD.matcher(text);
			while (m.find())
				m.appendReplacement(sb, Matcher.quoteReplacement(match(current.terms, para, norm(m.group()))
					? HL_ON + m.group() + HL_OFF : m.group()));
			m.appendTail(sb);
			return sb.toString();
		}

		void print(List<String> out) {
			Doc d = record();
			if (d == null) {
				out.add("8");
				return;
			}
			if (ptf != null) {
				format(d, out);
				return;
			}
			for (String p : viewParagraphs())
				for (String text : d.pars.getOrDefault(p, Collections.emptyList())) {
					out.add(String.format("\\~1~%-5s", p));
					out.add(highlight(p, text));
				}
		}

		// ------------------------------------------------------------ formatacao (PTF)

		void startFormat(String name, List<String> out) {
			List<String> lines = data.ptfs.get(name);
			if (lines == null) {
				out.add("1");
				return;
			}
			int depth = 0;
			for (String line : lines) {
				if (line.trim().toUpperCase().startsWith(":IF "))
					depth++;
				else if (line.trim().equalsIgnoreCase(":ENDIF") && --depth < 0)
					break;
			}
			if (depth != 0) {
				out.add(depth > 0 ? "7" : "3");
				return;
			}
			if (record() == null) {
				out.add("8");
				return;
			}
			ptf = lines;
			out.add("0");
		}

		void format(Doc d, List<String> out) {
			Deque<Boolean> active = new ArrayDeque<>();
			active.push(true);
			Pattern field = Pattern.compile("\\{(#|BUF\\d+|\\w+)\\}");
			for (String line : ptf) {
				String t = line.trim();
				if (t.toUpperCase().startsWith(":IF ")) {
					String cond = t.substring(4).trim().toUpperCase();
					boolean value;
					if (cond.startsWith("#="))
						value = String.valueOf(position).equals(buffer(cond.substring(2)));
					else
						value = buffer(cond) != null;
					active.push(active.peek() && value);
				} else if (t.equalsIgnoreCase(":ENDIF"))
					active.pop();
				else if (active.peek()) {
					StringBuffer sb = new StringBuffer();
					Matcher m = field.matcher(line);
					while (m.find()) {
						String name = m.group(1).toUpperCase(), value;
						if (name.equals("#"))
							value = "" + position;
						else if (name.startsWith("BUF") && name.length() > 3 && Character.isDigit(name.charAt(3)))
							value = buffer(name);
						else {
							List<String> texts = new ArrayList<>();
							for (String text : d.pars.getOrDefault(name, Collections.emptyList()))
								texts.add(highlight(name, text));
							value = String.join("; ", texts);
						}
						m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
					}
					m.appendTail(sb);
					out.add(sb.toString());
				}
			}
		}

		String buffer(String name) {
			return buffers.get(String.valueOf(Integer.parseInt(name.substring(3).trim())));
		}
	}

	static String operator(String word) {
		for (String[] op : OPERATORS)
			if (op[0].equalsIgnoreCase(word) || op[1].equalsIgnoreCase(word))
				return op[0];
		return null;
	}

	/** Campos separados por crase; nenhum campo vazio e enviado. */
	static String f(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields)
			if (field != null && field.length() != 0)
				sb.append(sb.length() == 0 ? "" : "`").append(field.replace('`', '\''));
		return sb.toString();
	}

	// ---------------------------------------------------------------- transporte

	static void serve(Data data, InputStream in, OutputStream out, Charset inCharset, Charset outCharset)
			throws IOException {
		Reader reader = new BufferedReader(new InputStreamReader(in, inCharset));
		Writer writer = new BufferedWriter(new OutputStreamWriter(out, outCharset));
		Session session = new Session(data);
		StringBuilder line = new StringBuilder();
		int c;
		while (!session.quit && (c = reader.read()) != -1) {
			if (c == '\r')
				continue;
			if (c != '\n') {
				line.append((char) c);
				continue;
			}
			List<String> reply = session.handle(line.toString());
			line.setLength(0);
			if (reply == null)
				continue;
			for (String r : reply)
				writer.write(r + "\n");
			writer.write(BEEP + "\n");
			writer.flush();
		}
	}

	/** Inicia o servidor TCP numa thread (porta 0: uma porta livre); fechar o socket o para. */
	public static ServerSocket start(String dataDir, int port) throws IOException {
		final Data data = new Data(Paths.get(dataDir));
		final ServerSocket server = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket s = server.accept();
					Thread t = new Thread(() -> {
						try (Socket socket = s) {
							serve(data, socket.getInputStream(), socket.getOutputStream(),
								StandardCharsets.UTF_8, StandardCharsets.ISO_8859_1);
						} catch (IOException e) {
						}
					});
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String dir = args.length > 0 ? args[0] : "stubs/data";
		String port = args.length > 1 ? args[1] : "6002";
		if (port.equals("stdio")) {
			serve(new Data(Paths.get(dir)), System.in, System.out, Charset.defaultCharset(), Charset.defaultCharset());
			return;
		}
		ServerSocket server = start(dir, Integer.parseInt(port));
		System.out.println("BRS stand-in na porta " + server.getLocalPort() + ", dados em " + dir);
		Thread.currentThread().join();
	}
}
