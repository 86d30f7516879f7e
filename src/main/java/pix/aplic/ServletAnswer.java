package pix.aplic;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pix.brs.BRSConnection;
import pix.brs.BRSException;
import pix.brs.BRSResultSet;
import pix.brs.BRSSearch;

/**
 * ServletAnswer é uma classe destinada a responder , através de uma página de
 * retorno, aparâmetros de uma pesquisa em um BRS.
 *
 *
 */
public class ServletAnswer extends HttpServlet
{

	/** Estabelecendo o tipo de conteúdo como text/html. */
	public static final String CONTENT_TYPE = "text/html";

	/**
	 * Método modelo que redireciona os pedidos GET para o método POST.
	 *
	 * @param req HttpServletRequest - objeto Request passado pelo cliente.
	 * @param resp HttpServletResponse - objeto Response que será devolvido para
	 *            o cliente.
	 *
	 * @exception IOException
	 * @exception ServletException
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
	{
		doPost(req, resp);
	}

	/**
	 * Método principal que processa requisições HttpServlet.
	 *
	 * @param req HttpServletRequest - objeto Request passado pelo cliente.
	 * @param resp HttpServletResponse - objeto Response que será devolvido para
	 *            o cliente.
	 *
	 * @exception IOException
	 * @exception ServletException
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
	{
		resp.setContentType(CONTENT_TYPE);
		PrintWriter out = resp.getWriter();

		execute(out, req, resp);

		out.close();
	}

	/**
	 * Método responsável por processar uma requisição.
	 *
	 * @param out Writer - objeto Writer que está ligado o Response.
	 * @param req HttpServletRequest - objeto Request obtido na requisição.
	 * @param resp HttpServletResponse - objeto Response que será devolvido para
	 *            o cliente.
	 *
	 * @exception IOException - caso ocorra erro ao escrever no Writer.
	 */
	public void execute(Writer out, HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		try
		{
			clearCookie (req, resp) ;
			
			ConfigProperties config = new ConfigProperties();
			Parameters param = new Parameters(req, config);

			BRSConnection con = null;

			// Estabelecendo conexão ao BRS com ou sem "HOST"
			if (param.getServer() != null)
				con = new BRSConnection(param.getServer(), param.getUser(), param.getPassword());
			else
				con = new BRSConnection(param.getUser(), param.getPassword());

			String databaseName = param.getDatabase();
			
			con.setPlural(config.getPlural(databaseName));

			// Setando os marcadores de "highlight" de acordo com o banco
			// de dados informado.
			try
			{
				con.setHighlightOn(config.getHighlightOn(databaseName));
				con.setHighlightOff(config.getHighlightOff(databaseName));

				BRSSearch search = con.createSearch(databaseName);
				BRSResultSet rs = null;

				String thesaurusName = param.getThesaurus();
				if (thesaurusName != null)
					search.setThesaurus(thesaurusName);

				// Percorrendo os objetos ParameterSearch e pesquisando-os.
				Iterator paramSearch = param.getParameterSearch();
				String queryFinal = "";

				while (paramSearch.hasNext())
				{
					ParameterSearch query = (ParameterSearch) ((Map.Entry) paramSearch.next()).getValue();
					String operador = query.getOp();

					if (operador != null)
						con.setDefaultOperator(query.getOp());

					// Executando a pesquisa
					rs = search.executeSearch(query + "");
					if (paramSearch.hasNext())
						queryFinal += rs.getBRSQuery().getBackRef() + " " + query.getCo() + " ";
					else
						queryFinal += rs.getBRSQuery().getBackRef();
				}

				// Pesquisando somente conta do resultado final.

				rs = search.executeSearch(queryFinal);

				// Caso não for encontrado nenhum documento o usuário será
				// redirecionado para a página
				// de não doc (configurada no arquivo de configurações,
				// parâmetro NO_DOC_PAGE).
				if (rs.getBRSQuery().getCountDocuments() == 0)
					sendRedirect(resp, param.getNoDoc(), "Nenhum documento Encontrado!", out);
				else
				{
					// Verificando se foi passado um campo de ordenação
					// (CAMPO_TO_SORT) e o reordenando caso afirmativo.
					String paragraphSort = param.getParagraphSort();
					if (paragraphSort != null)
						rs.sort(paragraphSort, true);

					String function = param.getFunction().toLowerCase();

					// Vendo qual será o tipo de operação (função)
					// desejado
					if (function.equals(Parameters.FUNCTION_TOC))
						showToc(out, rs, param);
					else if (function.equals(Parameters.FUNCTION_DOC))
						showDoc(out, rs, param);
					else
						sendRedirect(resp, param.getErroPage(), "Função " + param.getFunction() + " Inválida\n", out);
				} // Fim do else do if Nenhum documento Encontrado!
			} // Fim do try MAIN
			catch (Exception e)
			{
				sendRedirect(resp, param.getErroPage(), e.toString(), out);
			}
			finally
			{
				con.close();
			}
		} // Fim do try GLOBAL
		catch (Exception e)
		{
			e.printStackTrace();
			out.write(html(e.toString()));
		}
	}

	/**
	 * Método responsável por enviar para o Writer a lista de páginas.
	 *
	 * @param out Writer - Objetow Writer que está ligado ao Response.
	 * @param rs BRSResultSet - resultado da pesquisa.
	 * @param param Parameters - Parâmetros da requisição.
	 *
	 * @exception BRSException
	 */
	public void showToc(Writer out, BRSResultSet rs, Parameters param) throws BRSException
	{
		// Getting number of lines per page
		int docsPerPage = Integer.parseInt(param.getDocsPerPage());

		// Get current position of recordset
		int index = param.getIndex();

		// Getting the first document in the list
		int firstDocList = (index / docsPerPage) * docsPerPage;

		// Getting last document in the list
		int lastDocList = (firstDocList + docsPerPage);

		if (lastDocList > rs.getBRSQuery().getCountDocuments())
			lastDocList = rs.getBRSQuery().getCountDocuments();

		String previous = null;
		String next = null;
		// Get url of previous page and next page
		String queryString = param.getQueryString();

		previous = queryString + "&index=" + (firstDocList - 1);
		next = queryString + "&index=" + (lastDocList + 1);

		param.setFunction("D");
		queryString = param.getQueryString();

		String requestUri = param.getHttpRequest().getRequestURI() + "?";

		List cmd = new ArrayList(7);

		// Filling in default settings, command list
		cmd.add(":SET BUF30=\"" + (firstDocList + 1) + "\"");
		cmd.add(":SET BUF31=\"" + lastDocList + "\"");
		cmd.add(":SET BUF32=\"" + requestUri + queryString + "\"");
		if (firstDocList > 0)
			cmd.add(":SET BUF33=\"" + requestUri + previous + "\"");
		if (lastDocList < rs.getBRSQuery().getCountDocuments())
			cmd.add(":SET BUF35=\"" + requestUri + next + "\"");

		cmd.add(":SET BUF36=\"" + param.getUrl() + "\"");

		// Pegando documentos da lista formatados
		for (int i = firstDocList; i < lastDocList; i++)
		{
			rs.absolute(i + 1);
			rs.getFormattedDocument(param.getTocPtf(), cmd.iterator(), out);
		}
	}

	/**
	 * Método responsável por retornar o conteúdo de um determinado documento
	 *
	 * @param out Writer - objeto Writer que está ligado á resposta.
	 * @param rs BRSResultSet - objeto Recordset.
	 * @param param Parameters - Parâmetros passados na requisição.
	 *
	 * @exception BRSException - Caso ocorra isso em chamadas para rs ou
	 *                brsConnector.
	 */
	public void showDoc(Writer out, BRSResultSet rs, Parameters param) throws BRSException
	{
		// Setting the previous page by index
		int index = param.getIndex();
		// Setting the current query string
		String queryString = param.getQueryString();

		param.setFunction(Parameters.FUNCTION_TOC);

		String requestUri = param.getHttpRequest().getRequestURI() + "?";

		List cmd = new ArrayList(7);

		// Filling in default settings, command list
		cmd.add(":SET BUF34=\"" + requestUri + param.getQueryString() + "&index=" + (index - 1) + "\"");
		cmd.add(":SET BUF36=\"" + param.getUrl() + "\"");

		// Filling in also command list, if not on the first or last doc
		if (index - 1 > 0)
		{
			cmd.add(":SET BUF37=\"" + requestUri + queryString + "&index=1\"");
			cmd.add(":SET BUF38=\"" + requestUri + queryString + "&index=" + (index - 1) + "\"");
		}
		if (index + 1 <= rs.getBRSQuery().getCountDocuments())
		{
			cmd.add(":SET BUF39=\"" + requestUri + queryString + "&index=" + (index + 1) + "\"");
			cmd.add(":SET BUF40=\"" + requestUri + queryString + "&index="
					+ rs.getBRSQuery().getCountDocuments() + "\"");
		}

		// Formating and sending document
		rs.absolute(index);
		rs.getFormattedDocument(param.getDocPtf(), cmd.iterator(), out);
	}

	/**
	 * Método responsável por redirecionar uma requisição para a página
	 * solicitada.
	 *
	 * @param resp HttpServletResponse - objeto Response passado pelo cliente.
	 * @param urlPage String - URL desejada.
	 * @param errorMsg String - Mensagem de erro.
	 * @param out Writer - objeto Writer que está ligado ao Response.
	 */
	public void sendRedirect(HttpServletResponse resp, String urlPage, String errorMsg, Writer out) throws IOException
	{
		// Redirecionando a página
		try
		{
			// O redirecionamento vem antes do cookie, que o container pode recusar.
			resp.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
			resp.setHeader("Location", urlPage);
			Cookie cookie = new Cookie("msg_erro", errorMsg);
			cookie.setMaxAge(-1);
			cookie.setPath("/");
			resp.addCookie(cookie);
		}
		catch (Exception e)
		{
			out.write("Não foi possível redirecionar para a página " + html(urlPage) + " com o erro " + html(errorMsg));
		}
	}

	/**
	 * Troca os caracteres especiais do HTML pelas suas entidades, para escrever
	 * na página um texto vindo da requisição.
	 */
	private static String html(String texto)
	{
		return texto == null ? null : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Método responsável por retirar os cookies que foram setados
	 * Neste caso, estamos clerando o msg_erro
	 * 
	 * @param req HttpServletRequest - objeto request passado pelo cliente.
	 * @param resp HttpServletResponse - objeto Response passado pelo cliente.
	 */
	public void clearCookie (HttpServletRequest req, HttpServletResponse resp)
	{
		Cookie [] cookies = req.getCookies() ;
		// A requisição pode não trazer nenhum cookie
		if (cookies == null)
			return;
		for (int i=0; i<cookies.length; i++)
		{
			Cookie cookie = cookies[i] ;
			cookie.setMaxAge(0);
			// O cookie da requisição não traz o path; msg_erro foi gravado com "/"
			cookie.setPath("/");
			resp.addCookie(cookie);	
		}
	}

}
