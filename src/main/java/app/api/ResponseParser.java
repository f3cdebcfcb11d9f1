package app.api;

// Type of the parser a RequestTask hands its responses to.
public interface ResponseParser<T>
{
}
