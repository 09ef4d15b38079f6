// Stand-in for the GL renderer's render buffer, a frame buffer's storage; nothing calls it.
package render

class RenderBuffer
