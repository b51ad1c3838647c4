/*
 * Keeps fixed server endpoint addresses in static fields and hands them out through static
 * getters; PreTestManager passes the operation-service address to its operation manager factory.
 */
package unnamed;

public class ServerUrls
{
    private static String ossUrl = "http://ossp.service.example/ossp/do.aspx";
    private static String logUrl = "http://log.service.example/do.aspx";
    private static String adviceUrl = "http://client.service.example/useradvice.aspx";
   private static String recommendUrl = "http://client.service.example/recommend.aspx";

  public static String getOssUrl()
  {
    return ossUrl;
  }

  public static String getLogUrl()
  {
    return logUrl;
  }

  public static String getAdviceUrl()
  {
    return adviceUrl;
  }

    public static String getRecommendUrl()
    {
        return recommendUrl;
    }
}
