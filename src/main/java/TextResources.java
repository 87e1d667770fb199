/**
 * Resource paths of five text files, one for each language suffix.
 */
public interface TextResources
{
    public static final String textPaths[] =
    {
        "/text/gtbEN.b","/text/gtbES.b","/text/gtbFR.b"  ,"/text/gtbIT.b", "/text/gtbPT.b"
    };
}
